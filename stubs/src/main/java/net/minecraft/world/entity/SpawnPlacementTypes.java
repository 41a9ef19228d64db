// Stand-in for Minecraft's SpawnPlacementTypes (host stand-in; see README).
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;

    private SpawnPlacementTypes() {
    }
}
