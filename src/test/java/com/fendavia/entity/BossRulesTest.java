/*
 * Checks rules shared by the five bosses: enrage at half health and its persistence through
 * saving, damage refused while burrowed or phased, damage cut while guarding, part damage passed
 * on to the naga, boss bar progress and range, hazards that strike on their first tick, and
 * boulder flight timing. Skill ids are read through BossFightTest.skillOf, and each scenario boots
 * a fresh server through TestHost.boot.
 */
package com.fendavia.entity;

import static com.fendavia.entity.BossFightTest.skillOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.FendaVia;
import com.fendavia.TestHost;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.ValueIO;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BossRulesTest {
    private static final String[] BOSSES = {"spirit", "aether_naga", "crystalitegolem", "saltcrabking", "eldershulker"};

    private static RebornMobEntity spawn(MinecraftServer server, String id) {
        return TestHost.spawn(server.overworld(), FendaVia.MOD_ID + ":" + id, 0.0, 64.0, 0.0);
    }

    /** Ticks until the boss casts a skill and returns its id, or 0 when it casts none in 300 ticks. */
    private static int nextSkill(MinecraftServer server, RebornMobEntity boss) {
        // Returns at the first tick on which any skill id shows, so a skill already running when
        // this is called is returned after a single tick.
        for (int t = 0; t < 300; t++) {
            server.tick();
            if (skillOf(boss) != 0) return skillOf(boss);
        }
        return 0;
    }

    /** A boss fighting a player 3 blocks away, ticks into the queued skill. */
    private static RebornMobEntity casting(String id, int skill, int ticks) {
        MinecraftServer server = TestHost.boot();
        TestHost.player(server, 3.0, 64.0, 0.0);
        RebornMobEntity boss = spawn(server, id);
        RecordingControl.queue(boss, skill);
        assertEquals(skill, nextSkill(server, boss));
        TestHost.tick(server, ticks);
        return boss;
    }

    private static DamageSource attack(LivingEntity attacker) {
        // Indirect magic with the attacker as both the direct and the causing entity. The tests
        // use it as ordinary damage that invulnerability can block.
        return attacker.damageSources().indirectMagic(attacker, attacker);
    }

    @Test
    void enrageComesFirstAtHalfHealthAndIsSavedWithTheBoss() {
        for (String id : BOSSES) {
            MinecraftServer server = TestHost.boot();
            TestHost.player(server, 3.0, 64.0, 0.0);
            RebornMobEntity boss = spawn(server, id);
            // The golem's activation regenerates it for its first 100 ticks (before its first pick).
            if (boss.hasEffect(MobEffects.REGENERATION)) TestHost.tick(server, 100);
            // At half health the first skill picked must be 7, ahead of any queued or rotating
            // skill.
            boss.setHealth(boss.getMaxHealth() * 0.5F);
            assertEquals(7, nextSkill(server, boss), id);
            ValueIO saved = new ValueIO();
            boss.saveWithoutId(saved);

            // Loaded into a new world, still at half health, it does not enrage again.
            MinecraftServer later = TestHost.boot();
            TestHost.player(later, 3.0, 64.0, 0.0);
            // The LOAD spawn reason, then load, then addFreshEntity rebuilds the boss from its
            // saved data in the second server.
            RebornMobEntity loaded = (RebornMobEntity) boss.getType().create(later.overworld(), EntitySpawnReason.LOAD);
            loaded.load(saved);
            later.overworld().addFreshEntity(loaded);
            assertEquals(boss.getMaxHealth() * 0.5F, loaded.getHealth());
            int skill = nextSkill(later, loaded);
            // Skills 1 to 6 are allowed, and 7 is not, so the saved state must record that the
            // enrage already happened.
            assertTrue(skill >= 1 && skill <= 6, id + " cast " + skill + " after loading");
        }
    }

    @Test
    void burrowAndPhaseRefuseDamageAndGuardCutsItToAFifth() {
        // Burrowed from skill tick 10 to 45, through its parts too.
        NagaEntity naga = (NagaEntity) casting("aether_naga", NagaCombat.BURROW, 20);
        assertFalse(naga.hurtOrSimulate(attack(naga.getTarget()), 10.0F));
        // Hitting a part while the naga is burrowed is refused as well.
        assertFalse(naga.getParts()[0].hurtOrSimulate(attack(naga.getTarget()), 10.0F));
        // Unchanged health confirms that neither refused hit landed.
        assertEquals(naga.getMaxHealth(), naga.getHealth());

        // Phased from skill tick 14 to 39; only damage that bypasses invulnerability lands.
        RebornMobEntity phased = casting("eldershulker", ShulkerCombat.PHASE, 20);
        assertFalse(phased.hurtOrSimulate(attack(phased.getTarget()), 10.0F));
        // Generic kill damage bypasses invulnerability, so it lands in full and takes exactly 10
        // off.
        assertTrue(phased.hurtOrSimulate(phased.damageSources().genericKill(), 10.0F));
        assertEquals(phased.getMaxHealth() - 10.0F, phased.getHealth());

        // Guarding from skill tick 6 to 47.
        RebornMobEntity guarding = casting("eldershulker", ShulkerCombat.GUARD, 10);
        assertTrue(guarding.hurtOrSimulate(attack(guarding.getTarget()), 10.0F));
        // 10 damage cut to a fifth leaves exactly 2 off.
        assertEquals(guarding.getMaxHealth() - 2.0F, guarding.getHealth(), 1.0E-4);
    }

    @Test
    void damageToANagaPartReachesTheNaga() {
        MinecraftServer server = TestHost.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = TestHost.player(server, 20.0, 64.0, 0.0);
        NagaEntity naga = (NagaEntity) spawn(server, "aether_naga");
        // One tick puts the parts into the level, so that looking up part 4 by id returns the part
        // entity.
        server.tick();
        Entity tail = level.getEntity(naga.getParts()[4].getId());
        assertInstanceOf(NagaPart.class, tail);
        // The naga's own attacks never hurt it through a part.
        assertFalse(tail.hurtOrSimulate(naga.damageSources().mobAttack(naga), 10.0F));
        assertTrue(tail.hurtOrSimulate(attack(player), 10.0F));
        // A 10 damage hit on the tail reaches the naga in full.
        assertEquals(naga.getMaxHealth() - 10.0F, naga.getHealth());
    }

    @Test
    void theBossBarFollowsHealthForPlayersInSight() {
        MinecraftServer server = TestHost.boot();
        ServerPlayer player = TestHost.player(server, 10.0, 64.0, 0.0);
        RebornMobEntity king = spawn(server, "saltcrabking");
        TestHost.spawn(server.overworld(), FendaVia.MOD_ID + ":saltcrab", 5.0, 64.0, 5.0);
        server.tick();
        // The king's bar only: plain mobs have none.
        assertEquals(1, player.bossEvents.size());
        ServerBossEvent bar = player.bossEvents.iterator().next();
        assertEquals(1.0F, bar.getProgress());
        king.hurtOrSimulate(attack(player), 50.0F);
        // The king's max health is 250, so a 50 damage hit leaves 200/250 = 0.8.
        assertEquals(200.0F / 250.0F, bar.getProgress(), 1.0E-6);
        king.setHealth(25.0F);
        // Setting health directly updates the bar too: 25/250 = 0.1.
        assertEquals(0.1F, bar.getProgress(), 1.0E-6);
        player.teleportTo(500.0, 64.0, 0.0);
        // After one tick 500 blocks away, the player no longer tracks any bar.
        server.tick();
        assertTrue(player.bossEvents.isEmpty());
    }

    @Test
    void skillHazardsSpawnedWithNoDelayStrikeOnTheirFirstTick() {
        MinecraftServer server = TestHost.boot();
        ServerLevel level = server.overworld();
        // The bosses stand far from every player, so only the spawned hazards can cause the
        // damage.
        RebornMobEntity king = TestHost.spawn(level, FendaVia.MOD_ID + ":saltcrabking", -40.0, 64.0, -40.0);
        RebornMobEntity golem = TestHost.spawn(level, FendaVia.MOD_ID + ":crystalitegolem", 40.0, 64.0, 40.0);
        ServerPlayer salted = TestHost.player(server, 0.0, 64.0, 0.0);
        ServerPlayer geysered = TestHost.player(server, 10.0, 64.0, 0.0);
        ServerPlayer spiked = TestHost.player(server, 20.0, 64.0, 0.0);
        CrabSkillEntity.spawn(level, king, CrabSkillEntity.SALT, salted.position(), Vec3.ZERO, 0.0F, 0, null, false);
        CrabSkillEntity.spawn(level, king, CrabSkillEntity.GEYSER, geysered.position(), Vec3.ZERO, 0.0F, 0, null, true);
        GolemSkillEntity.spawn(level, golem, GolemSkillEntity.SPIKE, spiked.position(), 0, 1.3F, true);
        // Each hazard is spawned with delay 0, so two ticks are enough for all three players to be
        // hurt.
        TestHost.tick(server, 2);
        for (ServerPlayer player : new ServerPlayer[] {salted, geysered, spiked}) {
            assertTrue(player.getHealth() < player.getMaxHealth(), player.getX() + " not hit");
        }
    }

    @Test
    void aBoulderLandsOnItsMarkerAtItsFlightTime() {
        MinecraftServer server = TestHost.boot();
        ServerLevel level = server.overworld();
        RebornMobEntity naga = TestHost.spawn(level, FendaVia.MOD_ID + ":aether_naga", -40.0, 64.0, -40.0);
        Vec3 marker = new Vec3(10.0, 64.0, 0.0);
        // The boulder is thrown from the origin at a marker 10 blocks away with a flight time of
        // 20 ticks.
        NagaSkillEntity.spawnBoulder(level, naga, new Vec3(0.0, 64.0, 0.0), marker, 20);
        Entity boulder = TestHost.entities(level, FendaVia.MOD_ID + ":naga_skill").get(0);
        int ticks = 0;
        while (!boulder.isRemoved() && ticks < 60) {
            server.tick();
            ticks++;
        }
        // The boulder must be removed within 21 ticks, one tick past its flight time, and it must
        // end within 0.1 of the marker.
        assertTrue(ticks <= 21, "landed on tick " + ticks);
        assertTrue(boulder.position().distanceTo(marker) < 0.1, "landed at " + boulder.position());
    }
}
