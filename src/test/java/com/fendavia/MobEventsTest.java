/*
 * Runs the mod's mobs on a booted test server and checks their spawning, fighting, drops, death
 * and hurt sounds, boss death effects, a seeded rare drop, first-join effects and a hurt cooldown.
 * Each test gets a fresh server and overworld from boot. Mobs are spawned at separate spots so
 * that item pickups and entity lookups by area do not mix one mob with another. The level records
 * the sounds, explosions and particles it is given in lists, which tests clear before a step and
 * inspect after it. Animations are read through the name last triggered on a mob's "action"
 * controller.
 */
package com.fendavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.entity.RebornMobEntity;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueIO;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MobEventsTest {
    private static final String MOD = "aether_bedrock_mobs_reborn:";
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void boot() {
        server = TestHost.boot();
        level = server.overworld();
    }

    private RebornMobEntity spawn(String id, double x, double z) {
        return TestHost.spawn(level, MOD + id, x, 64.0, z);
    }

    private void kill(RebornMobEntity mob) {
        // A mob hit just before, like the crab at its hurt step, would otherwise still be in its
        // invulnerability window and could ignore the kill.
        mob.invulnerableTime = 0;
        mob.hurtServer(level, level.damageSources().genericKill(), 10000.0F);
    }

    private List<Item> dropsAround(Entity mob) {
        // The box grows by a block on every side, so drops thrown a little way from the mob are
        // still found.
        return level.getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(1.0)).stream()
                .map(item -> item.getItem().getItem()).toList();
    }

    private static String triggered(RebornMobEntity mob) {
        // Null when nothing has been triggered, which the reload check relies on.
        return mob.getAnimatableInstanceCache().getManagerForId(mob.getId()).getAnimationControllers().get("action").getTriggeredAnimName();
    }

    @Test
    void spawnEggsSpawnTheirMobOnTheClickedBlock() {
        ServerPlayer player = TestHost.player(server, 0.5, 64.0, 0.5);
        int x = 0;
        for (String id : ModEntities.MOBS.keySet()) {
            // Each mob gets its own block 4 apart along x, so exactly one entity of that id is
            // expected after each click.
            x += 4;
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ALL.get(id + "_spawn_egg").get()));
            TestHost.rightClick(player, new BlockPos(x, 63, 0));
            List<Entity> spawned = TestHost.entities(level, MOD + id);
            assertEquals(1, spawned.size(), id);
            // The egg is used on the block at y 63, so the mob stands on top of it at y 64.
            assertEquals(BlockPos.containing(x, 64, 0), spawned.get(0).blockPosition(), id);
            // The egg is used up by the spawn.
            assertTrue(player.getMainHandItem().isEmpty(), id);
        }
    }

    @Test
    void flyersFlyWithoutGravityAndFightersAttackPlayers() {
        RebornMobEntity twinkler = spawn("twinkler", -10.5, -10.5);
        twinkler.snapTo(-10.5, 70.0, -10.5, 0.0F, 0.0F);
        ServerPlayer player = TestHost.player(server, 0.5, 64.0, 0.5);
        RebornMobEntity crab = spawn("saltcrab", 3.5, 0.5);
        RebornMobEntity critter = spawn("mutatedcritter", -2.5, 0.5);
        RebornMobEntity shima = spawn("shimaenaga", 0.5, 3.5);
        // Knockback can push the player out of a fighter's range later on, so each must have targeted it at some tick.
        boolean crabFought = false;
        boolean critterFought = false;
        // 100 ticks gives the fighters time to find the player and the twinkler time to move.
        for (int tick = 0; tick < 100; tick++) {
            server.tick();
            crabFought |= crab.getTarget() == player;
            critterFought |= critter.getTarget() == player;
        }

        // It wanders through the air (its points stay a block above the ground), where a falling mob would lie on the floor.
        assertTrue(twinkler.isNoGravity() && twinkler.getY() > 64.5 && !twinkler.onGround());
        // The squared horizontal distance above 1 means it has moved more than a block from where
        // it was placed.
        assertTrue(twinkler.distanceToSqr(-10.5, twinkler.getY(), -10.5) > 1.0);
        assertTrue(crabFought && critterFought);
        assertNull(shima.getTarget());
        // Below full health shows that at least one fighter landed a hit.
        assertTrue(player.getHealth() < 20.0F);
    }

    @Test
    void eachMobDropsItsExtraItemOnDeath() {
        Map<String, Item> drops = Map.of("spirit", ModItems.ALL.get("spiritsword").get(), "saltcrab", ModItems.ALL.get("crabmeat").get(),
                "eldershulker", ModItems.ALL.get("pyrespear").get(), "percipitus", Items.BONE, "shimaenaga", Items.FEATHER,
                "mutatedcritter", Items.ROTTEN_FLESH, "crystalitegolem", ModItems.ALL.get("crystalitesword").get(),
                "aether_naga", ModItems.ALL.get("dungeondagger").get(), "crystaliteminion", ModItems.ALL.get("crystalite").get(),
                "saltcrabking", ModItems.ALL.get("saltinstrument").get());
        int x = 0;
        for (Map.Entry<String, Item> entry : drops.entrySet()) {
            // Mobs sit 10 apart along x, so a drop is always read around the mob that dropped it,
            // whatever order the map gives.
            RebornMobEntity mob = spawn(entry.getKey(), x += 10, 20.5);
            kill(mob);
            assertEquals(List.of(entry.getValue()), dropsAround(mob), entry.getKey());
        }
        RebornMobEntity twinkler = spawn("twinkler", -20.5, 20.5);
        kill(twinkler);
        assertTrue(twinkler.isDeadOrDying() && dropsAround(twinkler).isEmpty());
    }

    @Test
    void bossDeathsPlayTheVictorySoundWithTheirEffects() {
        int x = 0;
        for (String id : List.of("aether_naga", "saltcrabking", "eldershulker", "spirit", "crystalitegolem")) {
            level.sounds.clear();
            level.explosions.clear();
            kill(spawn(id, x += 20, -20.5));
            assertEquals(1, level.sounds.stream().filter(s -> s.sound() == ModSounds.ALL.get("victorymmm").get()).count(), id);
            // Every boss but the naga makes one explosion on death.
            assertEquals(id.equals("aether_naga") ? 0 : 1, level.explosions.size(), id);
        }
        // The list is cleared at the start of each pass, so this is the explosion of the last
        // boss, the crystalite golem.
        assertEquals(Level.ExplosionInteraction.MOB, level.explosions.get(0).interaction());
        // Particles are never cleared in the loop, so any boss may have made the 7-count white
        // smoke.
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ModParticles.WHITESMOKE.get() && p.count() == 7));
        // A plain mob's death is silent on that score.
        level.sounds.clear();
        kill(spawn("saltcrab", -20.5, -20.5));
        assertTrue(level.sounds.stream().noneMatch(s -> s.sound() == ModSounds.ALL.get("victorymmm").get()));
    }

    @Test
    void mobsPlayTheirOwnHurtAndDeathSounds() {
        RebornMobEntity crab = spawn("saltcrab", 0.5, -40.5);
        crab.hurtServer(level, level.damageSources().fall(), 1.0F);
        kill(crab);
        RebornMobEntity percipitus = spawn("percipitus", 10.5, -40.5);
        percipitus.hurtServer(level, level.damageSources().fall(), 1.0F);
        RebornMobEntity golem = spawn("crystalitegolem", 20.5, -40.5);
        golem.invulnerableTime = 0;
        kill(golem);
        // The salt crab uses one sound for hurt and death; the percipitus borrows the allay's.
        List<Object> played = level.sounds.stream().map(s -> (Object) s.sound()).toList();
        // Two plays are the crab's hurt and its death, both using the same sound.
        assertEquals(2, played.stream().filter(s -> s == ModSounds.ALL.get("sah").get()).count());
        assertTrue(played.contains(SoundEvents.ALLAY_HURT));
        assertTrue(played.contains(ModSounds.ALL.get("cgd").get()));
    }

    @Test
    void guardianAngelDropsTheCityKeyInOneOfSevenDeaths() {
        int keys = 0;
        int expected = 0;
        for (long seed = 0; seed < 70; seed++) {
            // A 10 by 7 grid 3 apart: seed 23 goes to x 9, z 46.5.
            RebornMobEntity angel = spawn("guardianangel", seed % 10 * 3, 40.5 + seed / 10 * 3);
            angel.getRandom().setSeed(seed);
            kill(angel);
            // The expectation replays the drop roll: a fresh random with the same seed whose first
            // nextInt(7) is 6, a one-in-seven chance.
            expected += RandomSource.create(seed).nextInt(7) == 6 ? 1 : 0;
            keys += dropsAround(angel).contains(ModItems.ALL.get("citykey").get()) ? 1 : 0;
        }
        assertEquals(expected, keys);
        // Both outcomes must occur among the 70 seeds, so the test covers a drop as well as a
        // miss.
        assertTrue(keys > 0 && keys < 70);
    }

    @Test
    void golemAndMinionFirstJoinHappensOncePerMob() {
        RebornMobEntity golem = spawn("crystalitegolem", 0.5, 0.5);
        assertEquals(10, golem.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(100, golem.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals("activate", triggered(golem));
        // Right after joining, the golem refuses damage, so the hurt call reports false.
        assertFalse(golem.hurtServer(level, level.damageSources().fall(), 5.0F));
        RebornMobEntity minion = spawn("crystaliteminion", 10.5, 0.5);
        assertEquals("spawn", triggered(minion));
        // Exactly one burst of 6 rune particles comes from the two first joins.
        assertEquals(1, level.particles.stream().filter(p -> p.options() == ModParticles.RUNESEFFECT.get() && p.count() == 6).count());

        // Saved and loaded, each joins again as a new instance: nothing happens a second time.
        level.particles.clear();
        for (RebornMobEntity mob : List.of(golem, minion)) {
            ValueIO saved = new ValueIO();
            mob.saveWithoutId(saved);
            mob.discard();
            // Created with the LOAD reason and filled from the saved values, as a chunk load would
            // do.
            RebornMobEntity reloaded = (RebornMobEntity) mob.getType().create(level, EntitySpawnReason.LOAD);
            reloaded.load(saved);
            level.addFreshEntity(reloaded);
            assertNull(triggered(reloaded));
            assertFalse(reloaded.hasEffect(MobEffects.REGENERATION));
            // No invulnerability is granted on this join either.
            assertEquals(0, reloaded.invulnerableTime);
        }
        assertTrue(level.particles.isEmpty());
    }

    @Test
    void hurtSaltCrabJumpsAtMostOncePer40Ticks() {
        RebornMobEntity crab = spawn("saltcrab", 0.5, 0.5);
        var action = crab.getAnimatableInstanceCache().getManagerForId(crab.getId()).getAnimationControllers().get("action");
        crab.hurtServer(level, level.damageSources().genericKill(), 1.0F);
        assertEquals("jump", triggered(crab));
        // Another animation marks the controller; a jump inside the 40 ticks would replace it.
        action.tryTriggerAnimation("attack");
        TestHost.tick(server, 39);
        // 39 ticks after the first jump the cooldown still holds, so the name stays "attack".
        crab.hurtServer(level, level.damageSources().genericKill(), 1.0F);
        assertEquals("attack", triggered(crab));
        TestHost.tick(server, 1);
        // At 40 ticks the cooldown has run out, and the hurt triggers a jump again.
        crab.hurtServer(level, level.damageSources().genericKill(), 1.0F);
        assertEquals("jump", triggered(crab));
    }
}
