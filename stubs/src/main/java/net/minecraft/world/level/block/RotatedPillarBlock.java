// Stand-in for Minecraft's RotatedPillarBlock, a pillar block (host stand-in; see README).
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(Properties properties) {
        super(properties);
    }
}
