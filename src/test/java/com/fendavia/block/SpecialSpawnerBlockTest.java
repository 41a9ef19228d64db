/*
 * Places one of the mod's boss spawner blocks at (0, 64, 0) and checks when it releases its boss.
 * The salt spawner waits for a player within eight blocks, the crystalite spawner only works at
 * night and tells the player so by day, and the lamp responds to a right-click. A successful spawn
 * puts exactly one boss on top of the block's centre, at (0.5, 65.0, 0.5), and leaves air where
 * the block was.
 */
package com.fendavia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.TestHost;
import com.fendavia.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpecialSpawnerBlockTest {
    private static final String MOD = "aether_bedrock_mobs_reborn:";
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void boot() {
        server = TestHost.boot();
        level = server.overworld();
    }

    private void place(String id) {
        // Replaces whatever stands at POS with the registered block of this id, so each test
        // places a single spawner.
        level.setBlock(POS, ModBlocks.ALL.get(id).get().defaultBlockState(), Block.UPDATE_ALL);
    }

    // The boss stands on top of the block's centre and the block is gone.
    private void assertSpawnedOnce(String id) {
        List<Entity> found = TestHost.entities(level, MOD + id);
        // Exactly one boss, so a spawner that fired twice would fail here.
        assertEquals(1, found.size());
        assertEquals(new Vec3(0.5, 65.0, 0.5), found.get(0).position());
        assertTrue(level.getBlockState(POS).isAir());
    }

    @Test
    void saltSpawnerSpawnsTheKingForAPlayerWithinEightBlocks() {
        place("saltspawner");
        // 8 blocks across and half a block below the centre: just beyond reach, though inside the scanned cube.
        ServerPlayer player = TestHost.player(server, 8.5, 64.0, 0.5);
        TestHost.tick(server, 20);
        assertTrue(TestHost.entities(level, MOD + "saltcrabking").isEmpty());
        assertFalse(level.getBlockState(POS).isAir());

        // At x = 7.5 the player is 7 blocks across, inside the eight-block reach, and the next 20
        // ticks spawn the king.
        player.snapTo(7.5, 64.0, 0.5, 0.0F, 0.0F);
        TestHost.tick(server, 20);
        assertSpawnedOnce("saltcrabking");
    }

    @Test
    void crystaliteSpawnerRefusesByDayAndSpawnsAtNight() {
        place("crystalitespawner");
        // The player stands 3 blocks away, close enough to trigger the spawner; by day the test
        // expects only the refusal message, with the block still in place.
        ServerPlayer player = TestHost.player(server, 3.5, 64.0, 0.5);
        TestHost.tick(server, 20);
        assertTrue(TestHost.entities(level, MOD + "crystalitegolem").isEmpty());
        assertFalse(level.getBlockState(POS).isAir());
        assertEquals("This spawner only works at night.", player.messages.get(player.messages.size() - 1).getString());

        // The test expects a day time of 13000 to count as night for this block.
        level.setDayTime(13000);
        TestHost.tick(server, 20);
        assertSpawnedOnce("crystalitegolem");
    }

    @Test
    void lampRightClickSpawnsTheSpirit() {
        place("lamp");
        ServerPlayer player = TestHost.player(server, 2.5, 64.0, 0.5);
        // The lamp must return SUCCESS and spawn the spirit at once, without any tick.
        assertEquals(InteractionResult.SUCCESS, TestHost.rightClick(player, POS));
        assertSpawnedOnce("spirit");
    }
}
