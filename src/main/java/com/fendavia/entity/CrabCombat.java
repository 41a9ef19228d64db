/*
 * Runs the salt crab boss's fight as a tick-driven state machine. While no skill runs, the crab
 * walks to its target, counts down a gap and cooldowns, then picks a skill by distance and facing.
 * A running skill advances a tick counter and fires its hits, entity spawns and sounds at fixed
 * ticks, returning to idle after its duration. The skill id and enraged flag live on the crab; the
 * client reads them in clientTick for ambient particles, and the server sends entity events that
 * handleEvent turns into burst effects. CombatGoal drives tick and resets the skill when the
 * target is lost.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Salt Crab King skill phase controller. Seven skills: pincer melee, the slam
 * quake, a side rush, bubble spit, geysers, the tidal wave and an enrage roar
 * that trips at half health. The skill id and enraged flag live on the crab.
 */
final class CrabCombat {
    /**
     * Skill ids index DURATION, COOLDOWN, ANIMATIONS and cooldowns directly; 0 means no skill
     * runs, so every table keeps a placeholder at index 0.
     */
    static final int PINCER = 1;
    static final int SLAM = 2;
    static final int RUSH = 3;
    static final int BUBBLES = 4;
    static final int GEYSER = 5;
    static final int TIDAL = 6;
    static final int ENRAGE = 7;

    /**
     * Length in ticks of each skill, checked against skillTicks in tick; after it elapses the crab
     * goes back to idle.
     */
    private static final int[] DURATION = {0, 30, 50, 46, 50, 56, 60, 50};
    /**
     * Ticks before a skill may be picked again, set when it starts and cut to 65% when enraged;
     * enrage has 0 because the health check, not the cooldown, keeps it from repeating.
     */
    private static final int[] COOLDOWN = {0, 40, 150, 140, 160, 200, 260, 0};
    private static final String[] ANIMATIONS = {"", "skill_pincer", "skill_slam", "skill_rush",
            "skill_bubbles", "skill_geyser", "skill_tidal", "enrage"};

    /**
     * The event ids form one unbroken run from -106 to -100, which isEvent depends on; they reach
     * the client through broadcastEntityEvent and are handled in handleEvent.
     */
    static final byte EVENT_PINCER_LEFT = -106;
    static final byte EVENT_PINCER_RIGHT = -105;
    static final byte EVENT_SLAM = -104;
    static final byte EVENT_RUSH_HIT = -103;
    static final byte EVENT_DRUM = -102;
    static final byte EVENT_TIDAL = -101;
    static final byte EVENT_ENRAGE = -100;

    /**
     * Rush windup lasts until tick 12 and the dash covers ticks 12 to 29; clientTick uses the same
     * two values to time its warning line and trail.
     */
    private static final int RUSH_START = 12;
    private static final int RUSH_END = 30;
    /**
     * Geyser drum beats; each beat spawns one geyser, or two when enraged, giving 4 or 8 in one
     * cast.
     */
    private static final int[] DRUM_TICKS = {10, 16, 22, 28};
    /**
     * Only the enraged flag is saved, so after a reload the cooldowns are zero and the idle gap is
     * back to its starting 30.
     */
    private static final String ENRAGE_TAG = "reborn_crab_enraged";

    private final RebornMobEntity crab;
    /**
     * Remaining cooldown per skill id, counted down once per tick in tick whether or not a skill
     * is running.
     */
    private final int[] cooldowns = new int[8];
    /**
     * Entity ids already struck by the current rush, so the dash damages each entity only once;
     * cleared whenever a new skill starts.
     */
    private final Set<Integer> hits = new HashSet<>();
    private int skillTicks;
    /**
     * Idle ticks left before a skill can be picked: 30 on spawn, then 16 after each skill or 9
     * when enraged.
     */
    private int gap = 30;
    /**
     * Dash direction and body facing, fixed during the rush windup and reused for every later tick
     * of that rush.
     */
    private Vec3 rushDir = Vec3.ZERO;
    private Vec3 rushFacing = Vec3.ZERO;

    /**
     * Client-side copy of the last seen skill id and the ticks since it changed, so client effects
     * have their own timeline.
     */
    private int clientSkill;
    private int clientTicks;

    CrabCombat(RebornMobEntity crab) {
        this.crab = crab;
    }

    /**
     * Maps a skill id to its animation name; 0 and any id outside the table give an empty string.
     */
    static String getAnimation(int skill) {
        return skill <= 0 || skill >= ANIMATIONS.length
                ? "" : "animation.salt_crab_king." + ANIMATIONS[skill];
    }

    void save(ValueOutput tag) {
        tag.putBoolean(ENRAGE_TAG, crab.isCrabEnraged());
    }

    void load(ValueInput tag) {
        crab.setBossEnraged(tag.getBooleanOr(ENRAGE_TAG, false));
    }

    /**
     * Clears the running skill without touching gap or cooldowns, so a skill interrupted here
     * still counts as used.
     */
    void stop() {
        skillTicks = 0;
        crab.setBossSkill(0);
    }

    private boolean enraged() {
        return crab.isCrabEnraged();
    }

    /**
     * Unit horizontal vector for the body yaw; yaw 0 gives (0, 0, 1), so the crab faces +Z.
     */
    private Vec3 forward() {
        float yaw = crab.yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
    }

    private DamageSource source() {
        return crab.damageSources().mobAttack(crab);
    }

    /**
     * Starts the crab's ground search 4 blocks above the reference height, so spawns land on
     * nearby ledges as well as on the floor.
     */
    private double ground(double x, double z, double fromY) {
        return crab.findGroundY(x, fromY + 4.0, z, 10.0, fromY);
    }

    /**
     * Cooldowns drop before anything else, so they also run out while a skill plays.
     */
    void tick(LivingEntity target) {
        for (int i = 1; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) cooldowns[i]--;
        }
        int skill = crab.getCrabSkill();
        if (skill == 0) {
            tickIdle(target);
            return;
        }
        // Navigation is halted every skill tick so pathing cannot drag the crab off a skill's
        // scripted movement.
        crab.getNavigation().stop();
        // The counter is bumped before the handler runs, so the first skill tick every handler
        // sees is 1, not 0.
        skillTicks++;
        if (crab.level() instanceof ServerLevel server) {
            switch (skill) {
                case PINCER -> tickPincer(target);
                case SLAM -> tickSlam(server, target);
                case RUSH -> tickRush(server, target);
                case BUBBLES -> tickBubbles(server, target);
                case GEYSER -> tickGeyser(server, target);
                case TIDAL -> tickTidal(server, target);
                // Any other non-zero id runs the enrage roar.
                default -> tickEnrage(server);
            }
        }
        // Ending the skill here, after the handler ran, means the last handler tick seen equals
        // DURATION; a rush's wall-hit jump to 29 does not shorten this.
        if (skillTicks >= DURATION[skill]) {
            stop();
            gap = enraged() ? 9 : 16;
        }
    }

    /**
     * Moves and faces the target, waits out the gap, then starts one skill picked by range and
     * facing.
     */
    private void tickIdle(LivingEntity target) {
        double distance = crab.distanceTo(target);
        crab.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (distance > 3.5) {
            // Repaths every 8 ticks, or as soon as the last path is done, rather than every tick.
            if (crab.tickCount % 8 == 0 || crab.getNavigation().isDone()) {
                crab.getNavigation().moveTo(target, 1.1);
            }
        } else {
            crab.getNavigation().stop();
            crab.faceBossTowards(target.getX(), target.getZ(), 8.0F);
        }
        if (gap > 0) {
            gap--;
            return;
        }
        Vec3 toward = target.position().subtract(crab.position());
        Vec3 flat = new Vec3(toward.x, 0.0, toward.z);
        // Cosine between the crab's facing and the direction to the target: 1 straight ahead, 0 to
        // the side. A target almost directly above or below counts as ahead.
        double front = flat.lengthSqr() > 1.0E-4 ? flat.normalize().dot(forward()) : 1.0;
        int chosen = 0;
        // The health check beats every other skill; setting the flag before the roar plays means
        // this branch cannot fire again.
        if (!enraged() && crab.getHealth() <= crab.getMaxHealth() * 0.5F) {
            chosen = ENRAGE;
            crab.setBossEnraged(true);
        } else {
            // Duplicates weight the random draw: pincer counts three times and rush twice. At
            // distance 5.5 and front 0.6 with all cooldowns zero the list is SLAM, RUSH, RUSH,
            // GEYSER, TIDAL, so rush has a 2 in 5 chance.
            List<Integer> ready = new ArrayList<>();
            if (distance <= 4.5 && front > 0.3 && cooldowns[PINCER] <= 0) {
                ready.add(PINCER);
                ready.add(PINCER);
                ready.add(PINCER);
            }
            if (distance <= 6.5 && cooldowns[SLAM] <= 0) ready.add(SLAM);
            if (distance >= 5.0 && distance <= 16.0 && cooldowns[RUSH] <= 0) {
                ready.add(RUSH);
                ready.add(RUSH);
            }
            if (distance >= 6.0 && cooldowns[BUBBLES] <= 0) ready.add(BUBBLES);
            if (distance >= 5.0 && cooldowns[GEYSER] <= 0) ready.add(GEYSER);
            if (distance >= 4.0 && distance <= 15.0 && front > 0.5 && cooldowns[TIDAL] <= 0) ready.add(TIDAL);
            if (!ready.isEmpty()) chosen = ready.get(crab.getRandom().nextInt(ready.size()));
        }
        // The pick result is what actually runs; 0 means nothing starts, and since gap is still 0
        // the choice is tried again next tick.
        chosen = RecordingControl.pick(crab, chosen, PINCER, ENRAGE);
        if (chosen == 0) return;
        int cooldown = COOLDOWN[chosen];
        // Enraged cooldowns are rounded: tidal 260 becomes 169, slam 150 becomes 98.
        if (enraged()) cooldown = Math.round(cooldown * 0.65F);
        cooldowns[chosen] = cooldown;
        skillTicks = 0;
        hits.clear();
        crab.getNavigation().stop();
        crab.setBossSkill(chosen);
    }

    /** Frontal double snap: one bite at tick 9, another at tick 18. */
    private void tickPincer(LivingEntity target) {
        // The crab tracks the target only during ticks 1 to 6 and 11 to 15, so each snap lands
        // where it aimed a few ticks earlier and can be dodged.
        int t = skillTicks;
        if (t <= 6 || (t >= 11 && t <= 15)) {
            crab.faceBossTowards(target.getX(), target.getZ(), 12.0F);
        }
        if (t == 9 || t == 18) {
            Vec3 forward = forward();
            boolean landed = false;
            AABB box = crab.getBoundingBox().inflate(4.5, 1.5, 4.5);
            for (LivingEntity living : crab.level().getEntitiesOfClass(LivingEntity.class, box, this.crab::canBossSkillHit)) {
                Vec3 offset = living.position().subtract(crab.position());
                Vec3 flat = new Vec3(offset.x, 0.0, offset.z);
                double distance = flat.length();
                // Entities within 1 block are hit from any side; farther ones, up to 4.8 blocks
                // flat, must lie inside the front cone where the dot product is at least 0.35.
                if (distance > 4.8 || (distance > 1.0 && flat.normalize().dot(forward) < 0.35)) continue;
                // Knockback and the hit sound follow only if the damage call reports success.
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(crab, BossSkillConfig.Skill.CRAB_PINCER))) {
                    landed = true;
                    RebornMobEntity.applyBossKnockback(living, new Vec3(forward.x * 0.35, 0.15, forward.z * 0.35));
                    living.hurtMarked = true;
                }
            }
            ModSounds.play(crab.level(), "crab_snap", crab.getX(), crab.getY() + 1.0, crab.getZ(), 1.5F, 1.0F);
            if (landed) {
                ModSounds.play(crab.level(), "crab_snap_hit", crab.getX(), crab.getY() + 1.0, crab.getZ(), 1.5F, 1.0F);
            }
            // The first snap shows the left claw and the second the right.
            crab.level().broadcastEntityEvent(crab, t == 18 ? EVENT_PINCER_RIGHT : EVENT_PINCER_LEFT);
        }
    }

    private void tickSlam(ServerLevel server, LivingEntity target) {
        int t = skillTicks;
        // Aiming stops at tick 12, six ticks before the impact at 18.
        if (t <= 12) crab.faceBossTowards(target.getX(), target.getZ(), 8.0F);
        if (t == 18) {
            Vec3 center = crab.position().add(forward().scale(2.6));
            // The box reaches 4 blocks each way, but the squared-distance check below trims it to
            // a circle of radius 4 around the impact point.
            AABB box = new AABB(center, center).inflate(4.0, 2.0, 4.0);
            for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, box, this.crab::canBossSkillHit)) {
                Vec3 offset = living.position().subtract(center);
                if (offset.x * offset.x + offset.z * offset.z > 16.0) continue;
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(crab, BossSkillConfig.Skill.CRAB_SLAM))) {
                    RebornMobEntity.applyBossKnockback(living, new Vec3(0.0, 0.4, 0.0));
                    living.hurtMarked = true;
                }
            }
            ModSounds.play(server, "crab_slam", center.x, center.y, center.z, 3.0F, 1.0F);
            server.broadcastEntityEvent(crab, EVENT_SLAM);
            // Aftershock rings of salt: 8 spikes at 4 blocks and 12 at 6.5, plus 16 at 9 when
            // enraged, so 20 or 36 in all. The int argument grows by 5 per ring (3, 8, 13), and
            // only the first spike of each ring passes false.
            double[] radii = {4.0, 6.5};
            if (enraged()) radii = new double[]{4.0, 6.5, 9.0};
            for (int k = 0; k < radii.length; k++) {
                int count = 8 + k * 4;
                // Each ring gets its own random turn of up to half a circle, so spikes don't line
                // up from ring to ring.
                double offset = crab.getRandom().nextDouble() * Math.PI;
                for (int i = 0; i < count; i++) {
                    double angle = offset + Math.PI * 2.0 * i / count;
                    double x = center.x + Math.cos(angle) * radii[k];
                    double z = center.z + Math.sin(angle) * radii[k];
                    CrabSkillEntity.spawn(server, crab, CrabSkillEntity.SALT, new Vec3(x, ground(x, z, center.y), z),
                            Vec3.ZERO, 0.0F, 3 + k * 5, null, i != 0);
                }
            }
        }
    }

    private void tickRush(ServerLevel server, LivingEntity target) {
        int t = skillTicks;
        // Through tick 10 the dash direction follows the target; rushFacing is that direction
        // turned a quarter turn, so the crab faces sideways and scuttles crab-style along rushDir.
        if (t <= RUSH_START - 2) {
            Vec3 toward = target.position().subtract(crab.position());
            Vec3 dir = new Vec3(toward.x, 0.0, toward.z).normalize();
            rushDir = dir;
            rushFacing = new Vec3(dir.z, 0.0, -dir.x);
            crab.faceBossTowards(crab.getX() + rushFacing.x * 5.0, crab.getZ() + rushFacing.z * 5.0, 18.0F);
        } else {
            crab.faceBossTowards(crab.getX() + rushFacing.x * 5.0, crab.getZ() + rushFacing.z * 5.0, 30.0F);
        }
        // The snap at tick 4 gives an audible warning before the dash starts at tick 12.
        if (t == RUSH_START - 8) {
            ModSounds.play(server, "crab_snap", crab.getX(), crab.getY() + 1.0, crab.getZ(), 1.5F, 0.8F);
        }
        if (t >= RUSH_START && t < RUSH_END) {
            // 18 dash ticks at 0.85 blocks each cover up to 15.3 blocks; the constant downward
            // push keeps the crab on the ground while it moves.
            crab.move(MoverType.SELF, new Vec3(rushDir.x * 0.85, -0.3, rushDir.z * 0.85));
            if (t % 3 == 0) {
                ModSounds.play(server, "crab_scuttle", crab.getX(), crab.getY(), crab.getZ(), 1.5F, 1.2F);
            }
            AABB box = crab.getBoundingBox().inflate(0.8, 0.5, 0.8);
            for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, box, this.crab::canBossSkillHit)) {
                // A failed add means this entity was already hit during this rush.
                if (!hits.add(living.getId())) continue;
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(crab, BossSkillConfig.Skill.CRAB_RUSH))) {
                    RebornMobEntity.applyBossKnockback(living, new Vec3(rushDir.x * 0.7, 0.225, rushDir.z * 0.7));
                    living.hurtMarked = true;
                    ModSounds.play(server, "crab_snap_hit", living.getX(), living.getY(), living.getZ(), 1.5F, 0.8F);
                    server.broadcastEntityEvent(crab, EVENT_RUSH_HIT);
                }
            }
            // Hitting a wall jumps the counter to just before RUSH_END, so the next tick is
            // RUSH_END: the dash window closes and the motion is reset. The skill still runs out
            // its full DURATION of 46 ticks before the crab goes idle.
            if (crab.horizontalCollision) skillTicks = RUSH_END - 1;
        }
        // Motion is cleared once at tick 30, whether the dash ran its full length or was cut short
        // by a wall.
        if (t == RUSH_END) crab.setDeltaMovement(Vec3.ZERO);
    }

    /** Bubbles spat at the target with a swaying spread; enraged fires faster. */
    private void tickBubbles(ServerLevel server, LivingEntity target) {
        int t = skillTicks;
        crab.faceBossTowards(target.getX(), target.getZ(), 6.0F);
        // Shots fire on ticks 14 to 32: every 3 ticks gives 7 bubbles, every 2 when enraged gives
        // 10.
        int interval = 3;
        if (enraged()) interval = 2;
        if (t < 14 || t > 32 || (t - 14) % interval != 0) return;
        Vec3 forward = forward();
        Vec3 mouth = crab.position().add(forward.scale(1.6)).add(0.0, 1.8, 0.0);
        Vec3 aim = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0).subtract(mouth).normalize();
        // The aim sways up to 30 degrees left and right along a sine of the shot tick, and the
        // lines below turn the aim vector about the vertical axis by that angle.
        double flutter = Math.toRadians(Mth.sin((t - 14) * 0.7F) * 30.0F);
        double cos = Math.cos(flutter);
        double sin = Math.sin(flutter);
        Vec3 dir = new Vec3(aim.x * cos - aim.z * sin, aim.y, aim.x * sin + aim.z * cos).normalize();
        // 0.38 blocks per tick along the swayed aim, plus a small upward lift.
        Vec3 velocity = dir.scale(0.38).add(0.0, 0.08, 0.0);
        CrabSkillEntity.spawn(server, crab, CrabSkillEntity.BUBBLE, mouth, velocity, 0.0F, 0, target, false);
        ModSounds.play(server, "crab_spit", mouth.x, mouth.y, mouth.z, 1.0F, 1.0F + crab.getRandom().nextFloat() * 0.3F);
    }

    /** Drum on the ground, then geysers erupt — two at a time when enraged. */
    private void tickGeyser(ServerLevel server, LivingEntity target) {
        int t = skillTicks;
        crab.faceBossTowards(target.getX(), target.getZ(), 6.0F);
        for (int k = 0; k < DRUM_TICKS.length; k++) {
            if (t != DRUM_TICKS[k]) continue;
            server.broadcastEntityEvent(crab, EVENT_DRUM);
            ModSounds.play(server, "crab_slam", crab.getX(), crab.getY(), crab.getZ(), 1.2F, 1.3F);
            int count = enraged() ? 2 : 1;
            RandomSource random = crab.getRandom();
            for (int i = 0; i < count; i++) {
                // Only the first geyser of the first beat aims ahead of the target, at its spot 12
                // ticks on at its current horizontal speed; every later one lands at a random spot
                // 1.5 to 4.5 blocks from the target.
                Vec3 lead = target.getDeltaMovement().multiply(12.0, 0.0, 12.0);
                double x = target.getX() + lead.x;
                double z = target.getZ() + lead.z;
                if (k > 0 || i > 0) {
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    double radius = 1.5 + random.nextDouble() * 3.0;
                    x = target.getX() + Math.cos(angle) * radius;
                    z = target.getZ() + Math.sin(angle) * radius;
                }
                CrabSkillEntity.spawn(server, crab, CrabSkillEntity.GEYSER, new Vec3(x, ground(x, z, target.getY()), z),
                        Vec3.ZERO, 0.0F, 16, null, i != 0);
            }
        }
    }

    /** A tidal wave sent forward — three spread waves when enraged. */
    private void tickTidal(ServerLevel server, LivingEntity target) {
        int t = skillTicks;
        // Aiming stops at tick 18, so the wave launched at tick 24 keeps the facing from six ticks
        // before.
        if (t <= 18) crab.faceBossTowards(target.getX(), target.getZ(), 8.0F);
        if (t == 24) {
            Vec3 forward = forward();
            Vec3 start = crab.position().add(forward.scale(2.5));
            float yaw = crab.yBodyRot;
            float[] yaws = {yaw};
            // Enraged casts add two more waves at 35 degrees either side of the body yaw.
            if (enraged()) yaws = new float[]{yaw - 35.0F, yaw, yaw + 35.0F};
            for (float waveYaw : yaws) {
                CrabSkillEntity.spawn(server, crab, CrabSkillEntity.WAVE, start, Vec3.ZERO, waveYaw, 0, null, false);
            }
            ModSounds.play(server, "crab_slam", start.x, start.y, start.z, 2.5F, 0.9F);
            ModSounds.play(server, "crab_wave", start.x, start.y, start.z, 3.0F, 0.8F);
            server.broadcastEntityEvent(crab, EVENT_TIDAL);
        }
    }

    /** Enrage roar: knockback shockwave, then three saltcrabs are summoned around the boss. */
    private void tickEnrage(ServerLevel server) {
        // Roar at tick 4; the shockwave and summons follow at tick 20.
        if (skillTicks == 4) {
            ModSounds.play(server, "crab_roar", crab.getX(), crab.getY() + 1.5, crab.getZ(), 4.0F, 1.0F);
        }
        if (skillTicks == 20) {
            AABB box = crab.getBoundingBox().inflate(7.0, 3.0, 7.0);
            for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, box, this.crab::canBossSkillHit)) {
                Vec3 push = living.position().subtract(crab.position());
                // The shockwave pushes every hittable entity within 7 blocks straight away from
                // the crab at 0.7 with a 0.25 lift, and deals no damage.
                push = new Vec3(push.x, 0.0, push.z).normalize().scale(0.7);
                RebornMobEntity.applyBossKnockback(living, new Vec3(push.x, 0.25, push.z));
                living.hurtMarked = true;
            }
            // Three minions 120 degrees apart, 3 blocks out, starting from the body yaw; each spot
            // also gets a geyser effect, placed even when creating the minion returns null.
            for (int i = 0; i < 3; i++) {
                double angle = Math.toRadians(crab.yBodyRot) + Math.PI * 2.0 * i / 3.0;
                double x = crab.getX() + Math.cos(angle) * 3.0;
                double z = crab.getZ() + Math.sin(angle) * 3.0;
                RebornMobEntity minion = ModEntities.MOBS.get("saltcrab").get()
                        .create(server, EntitySpawnReason.TRIGGERED);
                if (minion != null) {
                    minion.snapTo(x, ground(x, z, crab.getY()), z, crab.getYRot(), 0.0F);
                    server.addFreshEntity(minion);
                }
                CrabSkillEntity.spawn(server, crab, CrabSkillEntity.GEYSER, new Vec3(x, ground(x, z, crab.getY()), z),
                        Vec3.ZERO, 0.0F, 0, null, true);
            }
            server.broadcastEntityEvent(crab, EVENT_ENRAGE);
        }
    }

    /**
     * True only for the seven ids from -106 to -100, which lets the entity pass just these events
     * to handleEvent.
     */
    static boolean isEvent(byte id) {
        return id >= EVENT_PINCER_LEFT && id <= EVENT_ENRAGE;
    }

    /**
     * Client-side particles driven only by the synced skill id and enraged flag; clientTicks
     * restarts at 1 on each skill change so effects line up with the server's tick counts.
     */
    void clientTick() {
        int skill = crab.getCrabSkill();
        if (skill != clientSkill) {
            clientSkill = skill;
            clientTicks = 0;
        }
        clientTicks++;
        int t = clientTicks;
        Level level = crab.level();
        RandomSource random = crab.getRandom();
        Vec3 pos = crab.position();
        Vec3 forward = forward();
        // During a rush the body faces rushFacing, and turning that facing a quarter turn gives
        // back the dash direction, so right points along the dash path.
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x);
        if (skill == RUSH) {
            // On ticks 8, 10 and 12 a warning line of 5 marks runs 3 to 15 blocks along the dash
            // path, matching the 15.3-block reach.
            if (t >= RUSH_START - 4 && t <= RUSH_START && t % 2 == 0) {
                for (double d = 3.0; d <= 15.0; d += 3.0) {
                    level.addAlwaysVisibleParticle(ModParticles.SALT_WARNING.get(), true,
                            pos.x + right.x * d, pos.y + 0.1, pos.z + right.z * d, 1.4, 5.0, 0.0);
                }
            }
            if (t > RUSH_START && t <= RUSH_END) {
                Vec3 back = pos.subtract(right.scale(1.5));
                level.addParticle(ParticleTypes.CLOUD, back.x + forward.x * 1.2, pos.y + 0.2, back.z + forward.z * 1.2,
                        -right.x * 0.1, 0.03, -right.z * 0.1);
                level.addParticle(ParticleTypes.CLOUD, back.x - forward.x * 1.2, pos.y + 0.2, back.z - forward.z * 1.2,
                        -right.x * 0.1, 0.03, -right.z * 0.1);
                level.addParticle(ModParticles.SALT_SHARD.get(), pos.x, pos.y + 0.4, pos.z,
                        random.nextGaussian() * 0.1, 0.25, random.nextGaussian() * 0.1);
            }
        }
        // Before the slam lands, sparks gather toward two points 3.6 blocks up and 1.6 to each
        // side, each moving 18% of its distance per tick.
        if (skill == SLAM && t < 15 && t % 2 == 0) {
            for (int side = -1; side <= 1; side += 2) {
                Vec3 claw = pos.add(right.scale(1.6 * side)).add(0.0, 3.6, 0.0);
                Vec3 from = claw.add(random.nextGaussian() * 1.5, random.nextGaussian() * 1.5, random.nextGaussian() * 1.5);
                Vec3 velocity = claw.subtract(from).scale(0.18);
                level.addParticle(ParticleTypes.END_ROD, from.x, from.y, from.z, velocity.x, velocity.y, velocity.z);
            }
        }
        // Spray builds ahead of the crab until tick 21, just before the wave at tick 24.
        if (skill == TIDAL && t < 22) {
            Vec3 at = pos.add(forward.scale(2.0 + random.nextDouble() * 2.0)).add(right.scale(random.nextGaussian() * 2.5));
            level.addParticle(ModParticles.SALT_SPRAY.get(), at.x, pos.y + 0.2, at.z, 0.0, 0.15, 0.0);
            level.addParticle(ParticleTypes.END_ROD, at.x, pos.y + 0.1, at.z, 0.0, 0.1, 0.0);
        }
        // A single shard circles 1.2 blocks out at 3 blocks up, moving on 1.2 radians every 3
        // ticks.
        if (skill == GEYSER && t % 3 == 0) {
            Vec3 crown = pos.add(0.0, 3.0, 0.0);
            double angle = t * 0.4;
            level.addParticle(ModParticles.SALT_SHARD.get(), crown.x + Math.cos(angle) * 1.2, crown.y,
                    crown.z + Math.sin(angle) * 1.2, 0.0, 0.05, 0.0);
        }
        // The enraged aura uses the crab's own tick count, so it runs whether or not a skill is
        // active.
        if (crab.isCrabEnraged() && crab.tickCount % 3 == 0) {
            level.addParticle(ParticleTypes.END_ROD, pos.x + random.nextGaussian() * 1.5,
                    pos.y + 0.5 + random.nextDouble() * 1.5, pos.z + random.nextGaussian() * 1.5, 0.0, 0.05, 0.0);
            level.addParticle(ModParticles.SALT_SPRAY.get(), pos.x + random.nextGaussian() * 1.5, pos.y + 0.3,
                    pos.z + random.nextGaussian() * 1.5, 0.0, 0.1, 0.0);
        }
    }

    /**
     * Plays one burst effect per event id; positions match the server side, such as 2.6 blocks
     * ahead for the slam and 2.5 for the wave.
     */
    void handleEvent(byte id) {
        Level level = crab.level();
        RandomSource random = crab.getRandom();
        Vec3 pos = crab.position();
        Vec3 forward = forward();
        float yaw = crab.yBodyRot;
        if (id == EVENT_PINCER_LEFT || id == EVENT_PINCER_RIGHT) {
            // side -1 is the left claw and +1 the right; the claw point sits 0.6 blocks to that
            // side of a spot 2.4 blocks ahead.
            double side = id == EVENT_PINCER_RIGHT ? 1.0 : -1.0;
            Vec3 center = pos.add(forward.scale(2.4)).add(0.0, 1.2, 0.0);
            Vec3 claw = center.add(-forward.z * 0.6 * side, 0.0, forward.x * 0.6 * side);
            // The two pinch particles share position and yaw and differ only in their last
            // argument, 0 and 1.
            level.addAlwaysVisibleParticle(ModParticles.CRAB_PINCH.get(), true, claw.x, claw.y, claw.z, 1.1, yaw, 0.0);
            level.addAlwaysVisibleParticle(ModParticles.CRAB_PINCH.get(), true, claw.x, claw.y, claw.z, 1.1, yaw, 1.0);
            for (int i = 0; i < 10; i++) {
                level.addParticle(ModParticles.SALT_SPRAY.get(), center.x, center.y, center.z,
                        random.nextGaussian() * 0.2, random.nextDouble() * 0.25, random.nextGaussian() * 0.2);
                level.addParticle(ModParticles.SALT_SHARD.get(), center.x, center.y, center.z,
                        random.nextGaussian() * 0.15, random.nextDouble() * 0.3, random.nextGaussian() * 0.15);
            }
        } else if (id == EVENT_SLAM) {
            Vec3 center = pos.add(forward.scale(2.6));
            level.addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, center.x, center.y + 0.15, center.z, 7.0, 14.0, 0.0);
            level.addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, center.x, center.y + 0.2, center.z, 4.0, 10.0, 0.0);
            GroundQuakeEffects.spawnQuakeRing(level, center.x, center.y, center.z, 0.0, 3.2, 0.38, random);
            for (int i = 0; i < 24; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                level.addParticle(ModParticles.SALT_SPRAY.get(), center.x + Math.cos(angle) * 1.5, center.y + 0.3, center.z + Math.sin(angle) * 1.5,
                        Math.cos(angle) * 0.3, 0.4, Math.sin(angle) * 0.3);
                level.addParticle(ModParticles.SALT_SHARD.get(), center.x, center.y + 0.3, center.z,
                        Math.cos(angle) * 0.35, 0.4 + random.nextDouble() * 0.3, Math.sin(angle) * 0.35);
            }
        } else if (id == EVENT_RUSH_HIT) {
            Vec3 at = pos.add(0.0, 1.0, 0.0);
            level.addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, at.x, at.y, at.z, 3.0, 8.0, 0.0);
            for (int i = 0; i < 12; i++) {
                level.addParticle(ModParticles.SALT_SHARD.get(), at.x, at.y, at.z,
                        random.nextGaussian() * 0.25, random.nextDouble() * 0.3, random.nextGaussian() * 0.25);
            }
        } else if (id == EVENT_DRUM) {
            // Each drum beat shows a small ring 2.4 blocks ahead, not at the geyser spots.
            Vec3 at = pos.add(forward.scale(2.4));
            level.addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, at.x, at.y + 0.15, at.z, 2.5, 8.0, 0.0);
            for (int i = 0; i < 8; i++) {
                level.addParticle(ModParticles.SALT_SPRAY.get(), at.x + random.nextGaussian(), at.y + 0.2,
                        at.z + random.nextGaussian(), 0.0, 0.3, 0.0);
            }
        } else if (id == EVENT_TIDAL) {
            Vec3 at = pos.add(forward.scale(2.5));
            level.addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, at.x, at.y + 0.15, at.z, 5.0, 10.0, 0.0);
            for (int i = 0; i < 30; i++) {
                level.addParticle(ModParticles.SALT_SPRAY.get(), at.x + random.nextGaussian() * 2.0, at.y + 0.3,
                        at.z + random.nextGaussian() * 2.0, forward.x * 0.3, 0.4, forward.z * 0.3);
            }
        } else if (id == EVENT_ENRAGE) {
            level.addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, pos.x, pos.y + 0.15, pos.z, 9.0, 16.0, 0.0);
            level.addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, pos.x, pos.y + 1.5, pos.z, 6.0, 12.0, 0.0);
            for (int i = 0; i < 40; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                level.addParticle(ModParticles.SALT_SPRAY.get(), pos.x, pos.y + 1.0, pos.z,
                        Math.cos(angle) * 0.4, 0.4, Math.sin(angle) * 0.4);
                level.addParticle(ModParticles.SALT_SHARD.get(), pos.x, pos.y + 1.5, pos.z,
                        Math.cos(angle) * 0.3, 0.3 + random.nextDouble() * 0.4, Math.sin(angle) * 0.3);
            }
        }
    }

    /** Runs the combat controller every tick while the target is alive. */
    static final class CombatGoal extends Goal {
        /**
         * Owns no state; all combat state stays in the crab's CrabCombat.
         */
        private final RebornMobEntity crab;

        CombatGoal(RebornMobEntity crab) {
            this.crab = crab;
            // Claiming MOVE and LOOK keeps other goals with these flags from steering the crab
            // while it fights.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = crab.getTarget();
            // A dead or missing target ends the goal, which runs stop and clears any skill in
            // progress.
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Every timing in CrabCombat counts game ticks, so this goal must tick every tick, not
            // at the goal selector's slower rate.
            return true;
        }

        @Override
        public void stop() {
            // Resetting the skill here keeps a skill cut off mid-cast from resuming on the next
            // target; gap and cooldowns keep their values.
            crab.getCrabCombat().stop();
            crab.getNavigation().stop();
        }

        @Override
        public void tick() {
            crab.getCrabCombat().tick(crab.getTarget());
        }
    }
}
