// Stand-in for Minecraft's BlockStateProperties: the shared properties the mod names (host stand-in; see README).
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    private BlockStateProperties() {
    }
}
