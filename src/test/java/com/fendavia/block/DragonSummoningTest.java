/*
 * Covers the aether dragon's summoning path. A vanilla spawner whose spawn data names the dragon
 * is expected to become the dragon spawner block, either when a player is near or on the first
 * server tick after its chunk loads. Right-clicking that block while holding the Final Key summons
 * the dragon and removes the block, and without the key the player only gets a message. A
 * PositionCheck posted on the event bus is expected to fail only for a dragon made by a spawner.
 */
package com.fendavia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aetherdragon.AetherDragonMod;
import com.fendavia.TestHost;
import com.fendavia.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DragonSummoningTest {
    private static final String DRAGON = "aether_dragon:aetherdragon";
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void boot() {
        server = TestHost.boot();
        level = server.overworld();
    }

    private static EntityType<?> type(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id));
    }

    // A vanilla spawner whose spawn data names the given entity.
    private void placeSpawner(BlockPos pos, String entity) {
        // The block must be placed first so that the spawner block entity exists, and setEntityId
        // then writes the entity into its spawn data.
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_ALL);
        ((SpawnerBlockEntity) level.getBlockEntity(pos)).setEntityId(type(entity), level.getRandom());
    }

    private Block block(BlockPos pos) {
        return level.getBlockState(pos).getBlock();
    }

    @Test
    void playerScanConvertsOnlyDragonSpawners() {
        // A vanilla crab spawner two blocks away must stay vanilla, showing that the conversion
        // looks at what the spawner spawns.
        BlockPos crabSpawner = new BlockPos(2, 64, 0);
        placeSpawner(POS, DRAGON);
        placeSpawner(crabSpawner, "aether_bedrock_mobs_reborn:saltcrab");
        // The player stands about 4.5 blocks from the dragon spawner. After 20 ticks the block is
        // converted, but no dragon may have spawned.
        TestHost.player(server, 0.5, 64.0, 4.5);
        TestHost.tick(server, 20);
        assertEquals(AetherDragonMod.DRAGON_SPAWNER.get(), block(POS));
        assertEquals(Blocks.SPAWNER, block(crabSpawner));
        assertTrue(TestHost.entities(level, DRAGON).isEmpty());
    }

    @Test
    void chunkLoadConvertsOnTheNextServerTick() {
        // x = 40 and z = 40 lie in chunk (2, 2), since 40 >> 4 = 2. Loading that chunk alone
        // leaves the block unchanged, and one server tick converts it.
        BlockPos pos = new BlockPos(40, 64, 40);
        placeSpawner(pos, DRAGON);
        level.getChunkSource().getChunk(2, 2);
        assertEquals(Blocks.SPAWNER, block(pos));
        server.tick();
        assertEquals(AetherDragonMod.DRAGON_SPAWNER.get(), block(pos));
    }

    @Test
    void finalKeySummonsTheDragonTenAbove() {
        level.setBlock(POS, AetherDragonMod.DRAGON_SPAWNER.get().defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer player = TestHost.player(server, 2.5, 64.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ALL.get("finalkey").get()));
        TestHost.rightClick(player, POS);
        List<Entity> dragons = TestHost.entities(level, DRAGON);
        assertEquals(1, dragons.size());
        // The dragon appears at the block's horizontal centre, ten blocks above the block's y of
        // 64, and the block is gone.
        assertEquals(new Vec3(0.5, 74.0, 0.5), dragons.get(0).position());
        assertTrue(level.getBlockState(POS).isAir());
    }

    @Test
    void withoutTheKeyThePlayerIsToldAndNothingSpawns() {
        // No tick runs before the clicks, so the spawner at x = 3 is still vanilla when clicked.
        // The player stands 20 blocks from POS.
        BlockPos automatic = new BlockPos(3, 64, 0);
        level.setBlock(POS, AetherDragonMod.DRAGON_SPAWNER.get().defaultBlockState(), Block.UPDATE_ALL);
        placeSpawner(automatic, DRAGON);
        ServerPlayer player = TestHost.player(server, 20.5, 64.0, 0.5);
        TestHost.rightClick(player, POS);
        // A click on an automatic spawner converts it first, then asks for the key too.
        TestHost.rightClick(player, automatic);
        // Two identical messages, one for each click; neither click may spawn a dragon, and both
        // blocks must end up as the dragon spawner.
        assertEquals(List.of("The Final Key is required to summon the dragon.", "The Final Key is required to summon the dragon."),
                player.messages.stream().map(m -> m.getString()).toList());
        assertTrue(TestHost.entities(level, DRAGON).isEmpty());
        assertEquals(AetherDragonMod.DRAGON_SPAWNER.get(), block(POS));
        assertEquals(AetherDragonMod.DRAGON_SPAWNER.get(), block(automatic));
    }

    @Test
    void spawnerMadeDragonIsRefused() {
        // The mobs are created but never added to the level; the event is posted directly to see
        // how the mod's listener answers.
        Mob dragon = (Mob) type(DRAGON).create(level, EntitySpawnReason.SPAWNER);
        Mob crab = (Mob) type("aether_bedrock_mobs_reborn:saltcrab").create(level, EntitySpawnReason.SPAWNER);
        // Only the pairing of dragon and SPAWNER reason fails. A NATURAL dragon and a spawner-made
        // crab both get DEFAULT.
        assertEquals(PositionCheck.Result.FAIL, NeoForge.EVENT_BUS.post(new PositionCheck(dragon, level, EntitySpawnReason.SPAWNER)).getResult());
        assertEquals(PositionCheck.Result.DEFAULT, NeoForge.EVENT_BUS.post(new PositionCheck(dragon, level, EntitySpawnReason.NATURAL)).getResult());
        assertEquals(PositionCheck.Result.DEFAULT, NeoForge.EVENT_BUS.post(new PositionCheck(crab, level, EntitySpawnReason.SPAWNER)).getResult());
    }
}
