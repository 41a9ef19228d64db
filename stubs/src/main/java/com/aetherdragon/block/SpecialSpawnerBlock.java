// Stand-in for the "aether_dragon" mod's dragon spawner block (host stand-in; see README); the mod's mixin names these methods.
package com.aetherdragon.block;

import com.aetherdragon.AetherDragonMod;
import com.aetherdragon.entity.RebornMobEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class SpecialSpawnerBlock extends Block {
    public SpecialSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.POWERED);
    }

    // Summons the dragon when a player comes within 8 blocks of the block's centre.
    public void checkPlayerProximity(ServerLevel level, BlockPos pos, Player player) {
        double dx = player.getX() - (pos.getX() + 0.5D);
        double dy = player.getY() - (pos.getY() + 0.5D);
        double dz = player.getZ() - (pos.getZ() + 0.5D);
        if (!player.isSpectator() && dx * dx + dy * dy + dz * dz <= 64.0D) {
            activate(level, pos, player);
        }
    }

    // Spawns the dragon 10 blocks above the spawner and removes the spawner; false when nothing spawned.
    public boolean activate(Level level, BlockPos pos, Player player) {
        if (!(level instanceof ServerLevel server)) {
            return false;
        }
        RebornMobEntity dragon = AetherDragonMod.AETHER_DRAGON.get().create(server, EntitySpawnReason.TRIGGERED);
        if (dragon == null) {
            return false;
        }
        dragon.snapTo(pos.getX() + 0.5D, pos.getY() + 10.0D, pos.getZ() + 0.5D, 0.0F, 0.0F);
        if (!server.addFreshEntity(dragon)) {
            return false;
        }
        server.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        return true;
    }
}
