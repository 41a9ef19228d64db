// Stand-in for Minecraft's Heightmap; the stand-in world's height is its top non-air block + 1 for every type (host stand-in; see README).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR }
}
