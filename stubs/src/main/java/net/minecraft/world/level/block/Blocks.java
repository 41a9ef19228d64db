// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and host name (host stand-in; see README).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = new Block(Properties.of());
    public static final Block STONE = new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    /**
     * No sound is set, so the spawner keeps the STONE default; Minecraft's spawner uses
     * SoundType.METAL.
     */
    public static final Block SPAWNER = new SpawnerBlock(Properties.of().mapColor(MapColor.STONE).strength(5.0F).noOcclusion());
    public static final Block DEEPSLATE = new Block(Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.0F, 6.0F));
    public static final Block COBBLED_DEEPSLATE = new Block(Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.5F, 6.0F));
    public static final Block DEEPSLATE_BRICKS = new Block(Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.5F, 6.0F));
    public static final Block CHISELED_DEEPSLATE = new Block(Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.5F, 6.0F));

    private Blocks() {
    }
}
