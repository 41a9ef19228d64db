/*
 * Drives the pyre spear's thrown projectile and a directly spawned shalkbbbb projectile through a
 * booted server, then checks what they leave behind: sticking in blocks, particle bursts and
 * sounds, damage to a player, a harmless explosion, the pickup item and removal after 100 ticks.
 * Before each test, boot sets up a fresh server and overworld, and a player at (0.5, 64, 0.5)
 * holding the spear, which throwSpear depends on. Effects are read back from the level's
 * particles, sounds and explosions lists, so a test clears them when it must check a second burst
 * on its own.
 */
package com.fendavia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.TestHost;
import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProjectileTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        server = TestHost.boot();
        level = server.overworld();
        player = TestHost.player(server, 0.5, 64.0, 0.5);
        // The spear must sit in the main hand because throwSpear uses whatever that hand holds.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ALL.get("pyrespear").get()));
    }

    // A right click in the air with the pyre spear (looking along +Z unless turned); the newest projectile.
    private RebornProjectileEntity throwSpear() {
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        List<Entity> shot = TestHost.entities(level, "aether_bedrock_mobs_reborn:shulkercrysta");
        // Taking the last match means that, after two throws, the second call returns the second
        // projectile, as the removal test needs.
        return (RebornProjectileEntity) shot.get(shot.size() - 1);
    }

    private boolean hasParticle(Object type, int count) {
        // Matches by identity of the particle type and by the exact count, so a burst of a
        // different size does not satisfy it.
        return level.particles.stream().anyMatch(p -> p.options() == type && p.count() == count);
    }

    @Test
    void pyreProjectileBurstsOnABlockAndOnAnEntity() {
        // A stone wall three blocks high at z = 6 crosses the line of flight: at 2 blocks a tick
        // from z 0.5, the spear passes z 2.5 and 4.5 and reaches the wall on the third tick.
        for (int y = 64; y <= 66; y++) {
            level.setBlock(new BlockPos(0, y, 6), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        RebornProjectileEntity stuck = throwSpear();
        TestHost.tick(server, 3);
        assertTrue(stuck.isStuck());
        // The ring gets its own parameters (count 0); embers, flames and lava scatter.
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ModParticles.PYRE_RING.get() && p.count() == 0
                && p.dx() == 2.4 && p.dy() == 9.0));
        assertTrue(hasParticle(ModParticles.PYRE_EMBER.get(), 14) && hasParticle(ParticleTypes.FLAME, 8));
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == ModSounds.ALL.get("shulker_orb_hit").get()));

        // Cleared so that the ember burst checked below can only come from the second throw, the
        // entity hit.
        level.particles.clear();
        // The target stands 3 blocks ahead on the flight line; two ticks at 2 blocks each carry
        // the spear from z 0.5 past z 3.5.
        ServerPlayer target = TestHost.player(server, 0.5, 64.0, 3.5);
        RebornProjectileEntity hit = throwSpear();
        TestHost.tick(server, 2);
        // Speed 2 times base damage 1.25, rounded up.
        assertEquals(17.0F, target.getHealth());
        // Unlike the block hit above, an entity hit removes the projectile instead of leaving it
        // stuck.
        assertTrue(hit.isRemoved());
        assertTrue(hasParticle(ModParticles.PYRE_EMBER.get(), 14));
    }

    @Test
    void shalkbbbbBlastsWithoutBreakingBlocks() {
        RebornProjectileEntity blast = TestHost.spawn(level, "aether_bedrock_mobs_reborn:shalkbbbb", 5.5, 66.0, 0.5);
        // Sent straight down at 1 block a tick, so it hits the ground below during the three ticks
        // that follow.
        blast.setDeltaMovement(0.0, -1.0, 0.0);
        TestHost.tick(server, 3);

        assertTrue(blast.isStuck());
        // Exactly one explosion is recorded, with zero power and no block interaction, which is
        // why the block under the impact at y 63 is still solid afterwards.
        assertEquals(1, level.explosions.size());
        assertEquals(0.0F, level.explosions.get(0).power());
        assertEquals(Level.ExplosionInteraction.NONE, level.explosions.get(0).interaction());
        assertTrue(hasParticle(ParticleTypes.EXPLOSION, 1) && hasParticle(ModParticles.FIRE.get(), 5));
        assertFalse(level.getBlockState(new BlockPos(5, 63, 0)).isAir());
        // No pyre burst for it, and it gives back a pyre spear.
        assertFalse(hasParticle(ModParticles.PYRE_EMBER.get(), 14));
        // Its pickup item is the pyre spear, whereas the spear's own projectile gives back a
        // shulker shell.
        assertEquals(ModItems.ALL.get("pyrespear").get(), blast.getPickupItem().getItem());
    }

    @Test
    void projectilesAreRemovedAfter100TicksInFlightOrStuck() {
        // A single stone block in the flight line, 4 blocks along +Z, which the first, level throw
        // sticks in.
        level.setBlock(new BlockPos(0, 65, 4), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        RebornProjectileEntity stuck = throwSpear();
        // A pitch of -90 looks straight up, so the second throw has nothing to hit and stays in
        // flight.
        player.setXRot(-90.0F);
        RebornProjectileEntity flying = throwSpear();
        // After 99 ticks both still exist, one stuck and one still rising above y 150; the next
        // tick is the 100th and removes both, so the lifetime counts ticks in the air and ticks
        // stuck alike.
        TestHost.tick(server, 99);
        assertTrue(stuck.isStuck() && !stuck.isRemoved());
        assertFalse(flying.isStuck() || flying.isRemoved());
        assertTrue(flying.getY() > 150.0);
        TestHost.tick(server, 1);
        assertTrue(stuck.isRemoved() && flying.isRemoved());
    }
}
