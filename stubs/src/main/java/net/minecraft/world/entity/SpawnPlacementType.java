// Stand-in for Minecraft's SpawnPlacementType (host stand-in; see README): where a type may spawn.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(ServerLevel level, BlockPos pos, EntityType<?> type);
}
