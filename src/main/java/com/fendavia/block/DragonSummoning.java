/*
 * Finds vanilla spawners whose spawn data names the Aether Dragon and swaps each one for the
 * external key-gated dragon spawner block. It also spawns the dragon when a player holding the
 * final key activates that block. queueChunk records candidate chunks, and a later
 * processPendingChunks call drains them and runs convertAutomaticSpawner on every spawner it
 * finds. The replacement block is looked up lazily and cached in a static field shared by all
 * callers.
 */
package com.fendavia.block;

import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.mojang.logging.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;

public final class DragonSummoning
{
    /**
     * Weak references stop this queue from keeping a chunk alive, and processing skips entries
     * that have been cleared. The concurrent queue lets queueChunk offer entries while another
     * thread is draining it.
     */
    private static final Queue<WeakReference<LevelChunk>> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();
    /**
     * Holds the cached result of dragonSpawner(); it stays null until the first successful
     * registry lookup.
     */
    private static Block externalSpawner;

    private DragonSummoning()
    {
    }

    public static boolean isDragon(Entity entity)
    {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().equals("aether_dragon:aetherdragon");
    }

    public static boolean isKeySpawner(BlockState state)
    {
        return state.getBlock() == dragonSpawner();
    }

    /**
     * Missing SpawnData or entity tags resolve to empty compounds and an empty id, so a spawner
     * with no entity set returns false rather than failing.
     */
    public static boolean isAutomaticSpawner(Level level, BlockPos pos, BlockState state)
    {
        if (!state.is(Blocks.SPAWNER) || !(level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner))
            return false;
        CompoundTag tag = spawner.getUpdateTag(level.registryAccess());
        var spawnData = tag.getCompoundOrEmpty("SpawnData");
        String entityId = spawnData.getCompoundOrEmpty("entity").getStringOr("id", "");
        return entityId.equals("aether_dragon:aetherdragon");
    }

    public static BlockState convertAutomaticSpawner(ServerLevel level, BlockPos pos, BlockState state)
    {
        if (!isAutomaticSpawner(level, pos, state)) return state;
        BlockState replacement = dragonSpawner().defaultBlockState();
        if (state.hasProperty(BlockStateProperties.POWERED))
            replacement = replacement.setValue(BlockStateProperties.POWERED, state.getValue(BlockStateProperties.POWERED));
        // Returns the replacement only when setBlock reports a change; otherwise it returns the
        // original state, so the caller still sees the block that is really there.
        if (level.setBlock(pos, replacement, Block.UPDATE_ALL))
        {
            LogUtils.getLogger().debug("Converted automatic Aether Dragon spawner to key-gated spawner at {}", pos);
            return replacement;
        }
        return state;
    }

    public static void queueChunk(LevelChunk chunk)
    {
        // Only server-side chunks that hold at least one block entity are queued, because a
        // spawner always has a block entity.
        if (chunk.getLevel() instanceof ServerLevel && !chunk.getBlockEntitiesPos().isEmpty())
            PENDING_CHUNKS.offer(new WeakReference<>(chunk));
    }

    public static void processPendingChunks(MinecraftServer server)
    {
        // The size is read once, so only entries present at the start are handled. Chunks queued
        // during the loop wait for the next call, and the loop ends even if offers keep arriving.
        int remaining = PENDING_CHUNKS.size();
        while (remaining-- > 0)
        {
            WeakReference<LevelChunk> reference = PENDING_CHUNKS.poll();
            if (reference == null) return;
            LevelChunk chunk = reference.get();
            // Skips chunks that were already collected, chunks of a client level, and chunks that
            // belong to a different server instance.
            if (chunk == null || !(chunk.getLevel() instanceof ServerLevel level) || level.getServer() != server) continue;
            // Skips the chunk unless the level still has this exact chunk object loaded at that
            // position, which filters out chunks unloaded or replaced after they were queued.
            if (level.getChunkSource().getChunkNow(chunk.getPos().x(), chunk.getPos().z()) != chunk) continue;
            // Iterates over a copy because converting a spawner calls setBlock, which changes the
            // chunk's block entities during the loop.
            for (BlockPos pos : List.copyOf(chunk.getBlockEntitiesPos()))
            {
                BlockState state = chunk.getBlockState(pos);
                if (state.is(Blocks.SPAWNER)) convertAutomaticSpawner(level, pos, state);
            }
        }
    }

    private static Block dragonSpawner()
    {
        // orElseThrow throws if the external block is not registered and leaves the field null, so
        // the next call looks it up again.
        if (externalSpawner == null)
        {
            externalSpawner = BuiltInRegistries.BLOCK.getOptional(Identifier.fromNamespaceAndPath("aether_dragon", "dragonspawner"))
                    .orElseThrow();
        }
        return externalSpawner;
    }

    public static boolean activateDragon(Level level, BlockPos pos, Player player)
    {
        if (level.isClientSide() || !(level instanceof ServerLevel server) || player == null || player.isSpectator()
                || !isKeySpawner(level.getBlockState(pos))) return false;
        // The check runs server-side only, so the cast to ServerPlayer holds; a player without the
        // key sees the message on the action bar.
        if (!player.getMainHandItem().is(ModItems.ALL.get("finalkey").get()))
        {
            ((ServerPlayer) player).sendSystemMessage(Component.translatable("message.aether_bedrock_mobs_reborn.key_required"), true);
            return false;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.fromNamespaceAndPath("aether_dragon", "aetherdragon"))
                .orElseThrow();
        Entity entity = type.create(level, EntitySpawnReason.TRIGGERED);
        if (entity == null) return false;
        // The dragon spawns centred on the block, ten blocks above it: a block at y=64 puts it at
        // y=74, with a random yaw.
        double y = pos.getY() + 10.0D;
        entity.snapTo(pos.getX() + 0.5D, y, pos.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (server.addFreshEntity(entity))
        {
            server.sendParticles(ParticleTypes.EXPLOSION, pos.getX() + 0.5D, y, pos.getZ() + 0.5D, 5, 3.0D, 3.0D, 3.0D, 1.0D);
            server.sendParticles(ModParticles.FIRE.get(), pos.getX() + 0.5D, y, pos.getZ() + 0.5D, 10, 3.0D, 3.0D, 3.0D, 1.0D);
            server.sendParticles(ModParticles.RUNESEFFECT.get(), pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D, 16, 0.5D, 0.5D, 0.5D, 0.05D);
            // An explosion with zero radius and no block interaction produces only its effects and
            // breaks nothing.
            server.explode(null, pos.getX() + 0.5D, y, pos.getZ() + 0.5D, 0.0F, Level.ExplosionInteraction.NONE);
            // Removing the block on success makes each spawner single-use.
            server.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            LogUtils.getLogger().debug("Activated shared Aether Dragon spawner using the Final Key at {}", pos);
            return true;
        }
        LogUtils.getLogger().warn("Spawner activation failed: could not add Aether Dragon at {}", pos);
        return false;
    }
}
