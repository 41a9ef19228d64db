/*
 * Runs the crystalite golem's boss fight. On the server, it picks one of seven timed skills, plays
 * it tick by tick, then waits before choosing again, while the client replays matching particle
 * effects. CombatGoal.tick passes the current target to tick, which counts down cooldowns. When no
 * skill runs, tick moves the golem and chooses a skill through tickIdle; otherwise it advances
 * skillTicks and calls the matching per-skill method until DURATION ends it. The active skill id
 * is stored on the golem via setBossSkill and getGolemSkill, so clientTick can follow the same
 * timeline with its own counter, while hits and impacts reach handleEvent as broadcast entity
 * event bytes.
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
 * Moveset del golem de cristalita. Los efectos del cliente llegan como entityEvent (byte).
 */
final class GolemCombat {

    /**
     * Skill ids, also used as indexes into DURATION, COOLDOWN, ANIMATIONS and cooldowns; 0 means
     * no skill is running.
     */
    static final int COMBO = 1, SLAM = 2, CHARGE = 3, FISSURE = 4, PRISON = 5, SUMMON = 6, ENRAGE = 7;

    /**
     * Length of each skill in ticks, by skill id; tick ends the skill once skillTicks reaches it,
     * so COMBO stops after 36 ticks.
     */
    private static final int[] DURATION = {0, 36, 75, 48, 44, 48, 70, 62};
    /**
     * Cooldown in ticks set when a skill starts, scaled by 0.65 while enraged (SLAM 200 becomes
     * 130). ENRAGE has 0 because it is only offered while the golem is not yet enraged, so it
     * fires once.
     */
    private static final int[] COOLDOWN = {0, 45, 200, 160, 140, 220, 600, 0};
    /**
     * Animation name suffixes by skill id, read through getAnimation; slot 0 is empty for the idle
     * state.
     */
    private static final String[] ANIMATIONS = {"", "skill_combo", "groundslam", "skill_charge",
        "skill_fissure", "skill_prison", "summoning", "roar"};

    /** ids de entityEvent que disparan efectos en el cliente. */
    static final byte EVENT_PUNCH_RIGHT = -116;
    /**
     * The event ids run one apart from -116 to -110, so isEvent can recognise all seven with a
     * single range test.
     */
    static final byte EVENT_PUNCH_LEFT = -115;
    static final byte EVENT_SLAM = -114;
    static final byte EVENT_FISSURE = -113;
    static final byte EVENT_CHARGE_HIT = -112;
    static final byte EVENT_SUMMON = -111;
    static final byte EVENT_ENRAGE = -110;

    /**
     * Charge movement window: the golem turns toward the target before tick 14 and moves from tick
     * 14 up to but not including tick 32, which is 18 ticks.
     */
    private static final int CHARGE_START = 14;
    private static final int CHARGE_END = 32;
    /**
     * Cap on crystaliteminion entities counted within 32 blocks; past it SUMMON is not offered and
     * no minions spawn.
     */
    private static final int MINION_LIMIT = 6;
    /**
     * Save key for the enrage flag, the only state this class writes.
     */
    private static final String ENRAGE_TAG = "reborn_golem_enraged";

    private final RebornMobEntity golem;
    /**
     * Remaining cooldown ticks per skill id; slot 0 is never used and the countdown loop skips it.
     */
    private final int[] cooldowns = new int[8];
    /**
     * Entity ids already damaged by the current charge, so each target is hurt at most once per
     * charge; cleared whenever a skill starts.
     */
    private final Set<Integer> hits = new HashSet<>();

    /**
     * Ticks since the active skill started; tick increments it before dispatching, so skill
     * methods see 1 on their first tick.
     */
    private int skillTicks;
    /**
     * Counts down in tickIdle before a skill may be chosen; after each skill it is reset to 16, or
     * 9 when enraged.
     */
    private int gap = 110;        // pausa entre skills (inicial)
    /**
     * Direction locked at CHARGE_START so the charge runs straight even if the target moves.
     */
    private Vec3 chargeDir = Vec3.ZERO;
    /**
     * Client-side copy of the last seen skill id and the ticks since it changed, used by
     * clientTick to time effects.
     */
    private int clientSkill;
    private int clientTicks;

    GolemCombat(RebornMobEntity golem) {
        this.golem = golem;
    }

    static String getAnimation(int skill) {
        // Returns an empty string for 0 or any id outside the table; 2 gives
        // "animation.crystalite_golem.groundslam".
        return skill > 0 && skill < ANIMATIONS.length ? "animation.crystalite_golem." + ANIMATIONS[skill] : "";
    }

    // -------------------------------------------------------------------------
    // ciclo de vida
    // -------------------------------------------------------------------------
    void save(ValueOutput tag) {
        // Only the enrage flag is written; cooldowns and gap are not, so a reloaded golem starts
        // with zero cooldowns and the initial 110-tick gap.
        tag.putBoolean(ENRAGE_TAG, golem.isGolemEnraged());
    }

    void load(ValueInput tag) {
        golem.setBossEnraged(tag.getBooleanOr(ENRAGE_TAG, false));
    }

    void stop() {
        // Returns to idle; called when a skill's duration runs out and from CombatGoal.stop. gap
        // is left unchanged here.
        skillTicks = 0;
        golem.setBossSkill(0);
    }

    private boolean enraged() {
        return golem.isGolemEnraged();
    }

    private Vec3 forward() {
        // Converts body yaw from degrees to radians; the vector (-sin, 0, cos) points along the
        // body, so yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        float yaw = golem.yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    private Vec3 right() {
        Vec3 fwd = forward();
        // Rotates forward a quarter turn in the horizontal plane: forward (0, 0, 1) gives (-1, 0,
        // 0). Used for the right fist, fissure origin and charge dust.
        return new Vec3(-fwd.z, 0, fwd.x);
    }

    private DamageSource source() {
        return golem.damageSources().mobAttack(golem);
    }

    private double ground(double x, double z, double fromY) {
        // Ground search for crystal and minion placement starts 4 blocks above the reference
        // height.
        return golem.findGroundY(x, fromY + 4, z, 10, fromY);
    }

    private void crystal(ServerLevel level, int profile, double x, double z, double fromY, int delay,
        float power, boolean silent) {
        // Every crystal is placed at the ground height found near its x and z, not at the caller's
        // y.
        GolemSkillEntity.spawn(level, golem, profile,
            new Vec3(x, ground(x, z, fromY), z), delay, power, silent);
    }

    // -------------------------------------------------------------------------
    // gestor (servidor)
    // -------------------------------------------------------------------------
    void tick(LivingEntity target) {
        // Cooldowns tick down on every call, even mid-skill, and stop at zero.
        for (int i = 1; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) {
                cooldowns[i]--;
            }
        }

        int skill = golem.getGolemSkill();
        if (skill == 0) {
            tickIdle(target);
            return;
        }

        // While a skill runs, pathing is halted each tick so only skill code moves the golem.
        golem.getNavigation().stop();
        skillTicks++;
        // Skill logic only runs on a ServerLevel; skillTicks and the duration check still advance
        // otherwise.
        if (golem.level() instanceof ServerLevel level) {
            switch (skill) {
                case COMBO -> tickCombo(target);
                case SLAM -> tickSlam(level, target);
                case CHARGE -> tickCharge(level, target);
                case FISSURE -> tickFissure(level, target);
                case PRISON -> tickPrison(level, target);
                case SUMMON -> tickSummon(level);
                default -> tickEnrage(level);
            }
        }

        // When the duration is reached the golem goes idle with a short gap of 16 ticks, or 9 when
        // enraged, before the next choice.
        if (skillTicks >= DURATION[skill]) {
            stop();
            gap = 16;
            if (enraged()) {
                gap = 9;
            }
        }
    }

    private void tickIdle(LivingEntity target) {
        double dist = golem.distanceTo(target);
        // Looking and chasing run on every idle tick, including while gap is still counting down.
        golem.getLookControl().setLookAt(target, 30, 30);
        // Beyond 4 blocks the path is refreshed every 8 ticks or once the last path finished, at
        // speed 1.2; within 4 the golem stops and turns in place.
        if (dist > 4) {
            if (golem.tickCount % 8 == 0 || golem.getNavigation().isDone()) {
                golem.getNavigation().moveTo(target, 1.2);
            }
        } else {
            golem.getNavigation().stop();
            golem.faceBossTowards(target.getX(), target.getZ(), 8f);
        }

        // Skill choice waits until gap reaches zero; nothing below runs before then.
        if (gap > 0) {
            gap--;
            return;
        }

        Vec3 toTarget = target.position().subtract(golem.position());
        Vec3 horiz = new Vec3(toTarget.x, 0, toTarget.z);
        // Cosine between body direction and horizontal direction to the target: 1 straight ahead,
        // 0 to the side. A target almost directly above or below counts as 1, avoiding normalizing
        // a near-zero vector.
        double facing = horiz.lengthSqr() > 1.0E-4 ? horiz.normalize().dot(forward()) : 1;

        int chosen = 0;
        // Enrage outranks every other skill the first time health is at or below half (150 of 300,
        // say). The flag is set here, so the cooldown scaling below already sees it.
        boolean canEnrage = !enraged() && golem.getHealth() <= golem.getMaxHealth() * 0.5f;
        if (canEnrage) {
            chosen = ENRAGE;
            golem.setBossEnraged(true);
        } else {
            // Candidates form a weighted pool: COMBO is added three times and CHARGE twice. At
            // distance 5, facing 0.9, all cooldowns at 0 and fewer than 6 minions, COMBO x3, SLAM,
            // FISSURE and SUMMON give six entries, so COMBO has a 3 in 6 chance; CHARGE and PRISON
            // need at least 6 blocks.
            List<Integer> candidates = new ArrayList<>();
            if (dist <= 5.5 && facing > 0.3 && cooldowns[COMBO] <= 0) {
                candidates.add(COMBO);
                candidates.add(COMBO);
                candidates.add(COMBO);
            }
            if (dist <= 7 && cooldowns[SLAM] <= 0) {
                candidates.add(SLAM);
            }
            if (dist >= 6 && dist <= 20 && cooldowns[CHARGE] <= 0) {
                candidates.add(CHARGE);
                candidates.add(CHARGE);
            }
            if (dist >= 4 && dist <= 14 && cooldowns[FISSURE] <= 0) {
                candidates.add(FISSURE);
            }
            if (dist >= 6 && cooldowns[PRISON] <= 0) {
                candidates.add(PRISON);
            }
            if (cooldowns[SUMMON] <= 0 && countMinions() < MINION_LIMIT) {
                candidates.add(SUMMON);
            }
            if (!candidates.isEmpty()) {
                chosen = candidates.get(golem.getRandom().nextInt(candidates.size()));
            }
        }
        // RecordingControl.pick receives the choice and the id range COMBO to ENRAGE, and its
        // result replaces the choice. A 0 means nothing starts; gap stays at 0, so selection is
        // retried next tick.
        chosen = RecordingControl.pick(golem, chosen, COMBO, ENRAGE);
        if (chosen == 0) {
            return;
        }

        int cooldown = COOLDOWN[chosen];
        if (enraged()) {
            // For example COMBO's 45 becomes round(29.25) = 29.
            cooldown = Math.round(cooldown * 0.65f);
        }
        cooldowns[chosen] = cooldown;
        // Starting a skill resets the tick counter and the charge hit set before the id is
        // published on the entity.
        skillTicks = 0;
        hits.clear();
        golem.getNavigation().stop();
        golem.setBossSkill(chosen);
    }

    private void tickCombo(LivingEntity target) {
        int t = skillTicks;
        // se orienta hacia el objetivo antes de cada puñetazo.
        if (t <= 8 || (t >= 14 && t <= 19)) {
            golem.faceBossTowards(target.getX(), target.getZ(), 10f);
        }
        // Sounds at ticks 7 and 18 lead the punches at 11 and 22 by four ticks.
        if (t == 7 || t == 18) {
            ModSounds.play(golem.level(), "golem_punch", golem.getX(),
                    golem.getY() + 2.0, golem.getZ(), 1.5f, 1.0f);
        }
        if (t == 11 || t == 22) {
            // Tick 11 is the right punch and tick 22 the left, each with its own damage entry.
            boolean left = t == 22;
            BossSkillConfig.Skill skill = left
                    ? BossSkillConfig.Skill.GOLEM_PUNCH_LEFT
                    : BossSkillConfig.Skill.GOLEM_PUNCH_RIGHT;
            float damage = BossSkillDamage.calculate(golem, skill);
            Vec3 fwd = forward();
            boolean landed = false;
            // Box of 5 blocks horizontally and 2 vertically, narrowed below to a frontal cone.
            List<LivingEntity> within = golem.level().getEntitiesOfClass(LivingEntity.class,
                golem.getBoundingBox().inflate(5, 2, 5), golem::canBossSkillHit);
            for (LivingEntity living : within) {
                Vec3 rel = living.position().subtract(golem.position());
                Vec3 flat = new Vec3(rel.x, 0, rel.z);
                double len = flat.length();
                // Targets over 5.5 blocks away are skipped; within 1 block everything is hit
                // regardless of angle; otherwise the direction needs a dot of at least 0.3 with
                // forward, about 72 degrees either side.
                if (len > 5.5 || (len > 1.0 && flat.normalize().dot(fwd) < 0.3)) {
                    continue;
                }
                // Knockback and the hit sound only follow a successful hurt.
                if (living.hurtOrSimulate(source(), damage)) {
                    landed = true;
                    RebornMobEntity.applyBossKnockback(living, new Vec3(fwd.x * 0.5, 0.2, fwd.z * 0.5));
                }
            }
            if (landed) {
                ModSounds.play(golem.level(), "golem_punch_hit", golem.getX(),
                        golem.getY() + 1.5, golem.getZ(), 1.5f, 1.0f);
            }
            // The punch event is broadcast even when nothing was hit, so the client always shows
            // the fist effect.
            golem.level().broadcastEntityEvent(golem, left ? EVENT_PUNCH_LEFT : EVENT_PUNCH_RIGHT);
        }
    }

    private void tickSlam(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        // Turns toward the target for the first 25 ticks, then holds that aim until the impact at
        // tick 35.
        if (t <= 25) {
            golem.faceBossTowards(target.getX(), target.getZ(), 6f);
        }
        if (t == 35) {
            // Impact point 3.8 blocks ahead; handleEvent recomputes the same point on the client.
            Vec3 center = golem.position().add(forward().scale(3.8));
            AABB area = new AABB(center, center).inflate(3.5, 2.5, 3.5);
            List<LivingEntity> within = level.getEntitiesOfClass(LivingEntity.class, area, golem::canBossSkillHit);
            for (LivingEntity living : within) {
                Vec3 rel = living.position().subtract(center);
                // The query box is square; this keeps only entities within a 3.5-block horizontal
                // circle around the impact point.
                if (rel.x * rel.x + rel.z * rel.z > 3.5 * 3.5) {
                    continue;
                }
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(golem, BossSkillConfig.Skill.GOLEM_SLAM))) {
                    RebornMobEntity.applyBossKnockback(living, new Vec3(0, 0.45, 0));
                }
            }
            ModSounds.play(level, "golem_impact", center.x, center.y, center.z, 3.0f, 1.0f);
            level.broadcastEntityEvent(golem, EVENT_SLAM);

            // anillos de cristales que brotan hacia fuera.
            int rings = enraged() ? 4 : 3;
            // Ring n has 5n+1 crystals at radius 2.6n with delay 2+5n: 6 at 2.6 (delay 7), 11 at
            // 5.2 (delay 12), 16 at 7.8 (delay 17), plus 21 at 10.4 (delay 22) when enraged, so
            // spikes ripple outward. Each ring has a random start angle and only its first crystal
            // passes silent as false.
            for (int ring = 1; ring <= rings; ring++) {
                int count = 5 * ring + 1;
                double radius = ring * 2.6;
                double start = golem.getRandom().nextDouble() * Math.PI * 2;
                for (int i = 0; i < count; i++) {
                    double ang = start + (Math.PI * 2) * i / count;
                    crystal(level, 1, center.x + Math.cos(ang) * radius,
                        center.z + Math.sin(ang) * radius, center.y, 2 + ring * 5, 0.85f, i != 0);
                }
            }
        }
    }

    private void tickCharge(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        // Fast turning before tick 14, so the direction locked there points at the target.
        if (t < CHARGE_START) {
            golem.faceBossTowards(target.getX(), target.getZ(), 12f);
        }
        if (t == 2) {
            ModSounds.play(level, "golem_charge", golem.getX(), golem.getY() + 2.0, golem.getZ(), 1.5f, 1.0f);
        }
        if (t == CHARGE_START) {
            // forward at tick 14 fixes the whole charge path.
            chargeDir = forward();
        }
        if (t >= CHARGE_START && t < CHARGE_END) {
            // 0.75 blocks per tick horizontally over 18 ticks, up to 13.5 blocks; the constant
            // -0.3 pushes down so the golem keeps to the ground.
            golem.move(MoverType.SELF, new Vec3(chargeDir.x * 0.75, -0.3, chargeDir.z * 0.75));
            if (t % 4 == 0) {
                ModSounds.play(level, "golem_step", golem.getX(), golem.getY(), golem.getZ(), 1.5f, 1.0f);
            }
            if (t % 3 == 0) {
                // Every third tick a silent crystal is left 2.5 blocks behind as a trail.
                Vec3 behind = golem.position().subtract(chargeDir.scale(2.5));
                crystal(level, 1, behind.x, behind.z, golem.getY(), 4, 0.6f, true);
            }

            List<LivingEntity> within = level.getEntitiesOfClass(LivingEntity.class,
                golem.getBoundingBox().inflate(1.0, 0.5, 1.0), golem::canBossSkillHit);
            for (LivingEntity living : within) {
                // Set.add returns false for an id already hit this charge, skipping it.
                if (!hits.add(living.getId())) {
                    continue;
                }
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(golem, BossSkillConfig.Skill.GOLEM_CHARGE))) {
                    RebornMobEntity.applyBossKnockback(living, new Vec3(chargeDir.x * 0.75, 0.25, chargeDir.z * 0.75));
                    ModSounds.play(level, "golem_punch_hit", living.getX(), living.getY(), living.getZ(), 1.5f, 0.8f);
                    level.broadcastEntityEvent(golem, EVENT_CHARGE_HIT);
                }
            }

            // Hitting a wall on any charge tick ends the run early.
            if (golem.horizontalCollision) {
                // choque contra una pared: explosión de cristales y fin de la carga.
                ModSounds.play(level, "golem_impact", golem.getX(), golem.getY(), golem.getZ(), 2.5f, 1.1f);
                level.broadcastEntityEvent(golem, EVENT_CHARGE_HIT);
                for (int i = 0; i < 6; i++) {
                    double ang = (Math.PI * 2) * i / 6;
                    crystal(level, 1, golem.getX() + Math.cos(ang) * 3.0,
                        golem.getZ() + Math.sin(ang) * 3.0, golem.getY(), 2, 0.8f, i != 0);
                }
                // Moving skillTicks to CHARGE_END puts the following ticks past the movement
                // window; the skill itself still lasts until DURATION 48.
                skillTicks = CHARGE_END;
            }
        }
        // On an uninterrupted charge this is the tick right after the last move, clearing leftover
        // velocity.
        if (t == CHARGE_END) {
            golem.setDeltaMovement(Vec3.ZERO);
        }
    }

    private void tickFissure(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        if (t <= 14) {
            golem.faceBossTowards(target.getX(), target.getZ(), 8f);
        }
        if (t == 17) {
            // Origin 2.1 ahead and 1.3 to the right, the same offsets the client uses for its
            // gather point and in handleEvent.
            Vec3 origin = golem.position().add(forward().scale(2.1)).add(right().scale(1.3));
            ModSounds.play(level, "golem_impact", origin.x, origin.y, origin.z, 2.5f, 1.1f);
            level.broadcastEntityEvent(golem, EVENT_FISSURE);

            int spikes = enraged() ? 8 : 6;
            // The first spike points from the origin toward the target; the rest split the full
            // circle evenly, 60 degrees apart for 6 spikes or 45 for 8.
            double baseAng = Math.atan2(target.getZ() - origin.z, target.getX() - origin.x);
            for (int s = 0; s < spikes; s++) {
                double ang = baseAng + (Math.PI * 2) * s / spikes;
                // Each spike has 7 crystals 1.6 blocks apart, out to 11.2, with delay 1+2k and
                // power 0.7+0.06k, so k=7 gets delay 15 and power 1.12. Only the first spike's
                // odd-k crystals are non-silent.
                for (int k = 1; k <= 7; k++) {
                    double dist = 1.6 * k;
                    crystal(level, 1, origin.x + Math.cos(ang) * dist,
                        origin.z + Math.sin(ang) * dist, origin.y, 1 + k * 2, 0.7f + k * 0.06f, s != 0 || k % 2 == 0);
                }
            }
        }
    }

    private void tickPrison(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        golem.faceBossTowards(target.getX(), target.getZ(), 8f);
        if (t == 2) {
            ModSounds.play(level, "golem_charge", golem.getX(), golem.getY() + 2.0, golem.getZ(), 1.5f, 1.2f);
        }
        if (t == 8) {
            // The cage is centered where the target stands at tick 8 and does not follow it
            // afterward.
            Vec3 center = target.position();
            double radius = 3.5;
            int count = 10;
            for (int i = 0; i < count; i++) {
                // 10 crystals 36 degrees apart at radius 3.5.
                double ang = (Math.PI * 2) * i / count;
                crystal(level, 2, center.x + Math.cos(ang) * radius,
                    center.z + Math.sin(ang) * radius, center.y, 6, 1.0f, i != 0);
            }
            if (enraged()) {
                // segunda jaula exterior cuando está enfurecido.
                for (int i = 0; i < 14; i++) {
                    // The half-step offset starts the 14-crystal outer ring about 12.9 degrees
                    // round instead of at 0.
                    double ang = (Math.PI * 2) * (i + 0.5) / 14;
                    crystal(level, 2, center.x + Math.cos(ang) * 5.5,
                        center.z + Math.sin(ang) * 5.5, center.y, 10, 1.0f, true);
                }
            }
            // One profile-3 crystal at the center, with the longest delay, 22, and power 2.0.
            crystal(level, 3, center.x, center.z, center.y, 22, 2.0f, false);
        }
        if (t == 29) {
            ModSounds.play(level, "golem_cage", golem.getX(), golem.getY() + 2.0, golem.getZ(), 2.5f, 1.0f);
        }
    }

    private void tickSummon(ServerLevel level) {
        int t = skillTicks;
        // Event at tick 10, marker crystals at tick 36, minions at tick 55 on the same points.
        if (t == 10) {
            level.broadcastEntityEvent(golem, EVENT_SUMMON);
        }
        if (t == 36) {
            for (int i = 0; i < summonCount(); i++) {
                Vec3 at = summonPoint(i);
                crystal(level, 1, at.x, at.z, golem.getY(), 0, 1.3f, i != 0);
            }
        }
        if (t == 55) {
            // Spawns are capped by the room left under MINION_LIMIT: with 5 minions nearby and
            // summonCount 3, only 1 spawns; at 6 or more the count is zero or negative and the
            // loop does nothing.
            int count = Math.min(summonCount(), MINION_LIMIT - countMinions());
            for (int i = 0; i < count; i++) {
                Vec3 at = summonPoint(i);
                // create may return null.
                RebornMobEntity minion = ModEntities.MOBS.get("crystaliteminion").get()
                    .create(level, EntitySpawnReason.TRIGGERED);
                if (minion != null) {
                    // Each minion is placed on the ground at its summon point, facing the golem's
                    // yaw.
                    minion.snapTo(at.x, ground(at.x, at.z, golem.getY()), at.z, golem.getYRot(), 0);
                    level.addFreshEntity(minion);
                }
            }
            ModSounds.play(level, "golem_impact", golem.getX(), golem.getY(), golem.getZ(), 2.0f, 1.2f);
        }
    }

    private int summonCount() {
        return enraged() ? 3 : 2;
    }

    private Vec3 summonPoint(int index) {
        // Point i lies 3.2 blocks out at body angle plus 90 degrees plus i quarter turns. At yaw 0
        // this gives offsets (0, 3.2), (-3.2, 0) and (0, -3.2): in front, to the right() side and
        // behind.
        double ang = Math.toRadians(golem.yBodyRot) + Math.PI / 2 + index * Math.PI * 0.5;
        return golem.position().add(Math.cos(ang) * 3.2, 0, Math.sin(ang) * 3.2);
    }

    private int countMinions() {
        // Counts every crystaliteminion within 32 blocks, not only ones this golem spawned.
        return golem.level().getEntitiesOfClass(RebornMobEntity.class,
            golem.getBoundingBox().inflate(32), e -> e.getIdPath().equals("crystaliteminion")).size();
    }

    private void tickEnrage(ServerLevel level) {
        // Enrage deals no damage; at tick 17 it pushes each hittable entity within 7 blocks
        // horizontally and 3 vertically outward by 0.7 and up by 0.25.
        if (skillTicks == 17) {
            List<LivingEntity> around = level.getEntitiesOfClass(LivingEntity.class,
                golem.getBoundingBox().inflate(7, 3, 7), golem::canBossSkillHit);
            for (LivingEntity living : around) {
                Vec3 rel = living.position().subtract(golem.position());
                Vec3 out = new Vec3(rel.x, 0, rel.z).normalize().scale(0.7);
                RebornMobEntity.applyBossKnockback(living, new Vec3(out.x, 0.25, out.z));
            }
            // 12 crystals at 30-degree steps, radius 4.5 around the golem.
            for (int i = 0; i < 12; i++) {
                double ang = (Math.PI * 2) * i / 12;
                crystal(level, 1, golem.getX() + Math.cos(ang) * 4.5,
                    golem.getZ() + Math.sin(ang) * 4.5, golem.getY(), 3, 1.1f, i != 0);
            }
            ModSounds.play(level, "golem_charge", golem.getX(), golem.getY() + 2.0, golem.getZ(), 3.0f, 0.7f);
            level.broadcastEntityEvent(golem, EVENT_ENRAGE);
        }
    }

    // -------------------------------------------------------------------------
    // efectos (client)
    // -------------------------------------------------------------------------
    static boolean isEvent(byte id) {
        // Signed byte comparison covering -116 to -110 inclusive.
        return id >= EVENT_PUNCH_RIGHT && id <= EVENT_ENRAGE;
    }

    void clientTick() {
        int skill = golem.getGolemSkill();
        // A change in the entity's skill id restarts the local counter, so t reads 1 on the first
        // tick like the server's skillTicks.
        if (skill != clientSkill) {
            clientSkill = skill;
            clientTicks = 0;
        }
        clientTicks++;
        int t = clientTicks;
        Level level = golem.level();
        RandomSource random = golem.getRandom();
        Vec3 pos = golem.position();
        Vec3 fwd = forward();

        // preparación: partículas que convergen en un punto.
        if (skill == SLAM && t < 30) {
            // Slam windup: two particles per tick converge on a point 4.6 up and 0.4 behind the
            // body for the first 29 ticks.
            gather(level, random, pos.add(fwd.scale(-0.4)).add(0, 4.6, 0), 2.5, 2);
        }
        if (skill == FISSURE && t < 15) {
            // Fissure windup gathers 1.3 to the right and 4.5 up until tick 14, ahead of the
            // impact at tick 17.
            gather(level, random, pos.add(right().scale(1.3)).add(0, 4.5, 0), 2.0, 2);
        }
        if (skill == PRISON && t > 8 && t < 30) {
            // Prison gathers one particle per tick 2 blocks ahead from tick 9 to 29, between the
            // cage spawn at 8 and the sound at 29.
            gather(level, random, pos.add(fwd.scale(2.0)).add(0, 2.8, 0), 2.0, 1);
        }
        if (skill == CHARGE) {
            // Warning markers every 4 ticks until CHARGE_START, at 3, 6, 9, 12 and 15 blocks along
            // the current facing; the server fixes the real direction at tick 14.
            if (t <= CHARGE_START && t % 4 == 0) {
                for (double d = 3; d <= 15; d += 3) {
                    level.addAlwaysVisibleParticle(ModParticles.GOLEM_WARNING.get(), true,
                        pos.x + fwd.x * d, pos.y + 0.1, pos.z + fwd.z * d, 1.6, 6.0, 0.0);
                }
            }
            if (t > CHARGE_START && t <= CHARGE_END) {
                // humareda desplazándose hacia atrás.
                Vec3 side = right().scale(1.8);
                level.addParticle(ParticleTypes.CLOUD, pos.x + side.x, pos.y + 0.2, pos.z + side.z,
                    -fwd.x * 0.15, 0.03, -fwd.z * 0.15);
                level.addParticle(ParticleTypes.CLOUD, pos.x - side.x, pos.y + 0.2, pos.z - side.z,
                    -fwd.x * 0.15, 0.03, -fwd.z * 0.15);
                level.addParticle(ModParticles.GOLEM_SHARD.get(), pos.x + fwd.x * 2.0, pos.y + 1.5,
                    pos.z + fwd.z * 2.0, random.nextGaussian() * 0.1, 0.2, random.nextGaussian() * 0.1);
            }
        }

        // enfurecido: fragmentos girando alrededor del cuerpo.
        if (golem.isGolemEnraged() && golem.tickCount % 2 == 0) {
            // Two shards half a turn apart orbit at radius 2.6, the angle advancing 0.15 radians
            // per game tick, spawned every second tick.
            double a = golem.tickCount * 0.15;
            for (int i = 0; i < 2; i++) {
                double angle = a + i * Math.PI;
                level.addParticle(ModParticles.GOLEM_SHARD.get(), pos.x + Math.cos(angle) * 2.6,
                    pos.y + 1.0 + random.nextDouble() * 2.5, pos.z + Math.sin(angle) * 2.6, 0, 0.02, 0);
            }
        }
    }

    private static void gather(Level level, RandomSource random, Vec3 center, double spread, int count) {
        for (int i = 0; i < count; i++) {
            // Each particle starts at a Gaussian offset scaled by spread and gets velocity 0.18
            // times the vector back to center, so particles stream inward.
            Vec3 p = center.add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread);
            Vec3 v = center.subtract(p).scale(0.18);
            level.addParticle(ParticleTypes.END_ROD, p.x, p.y, p.z, v.x, v.y, v.z);
        }
    }

    /**
     * Positions come from the client's own copy of position and facing, using the same offsets as
     * the server code.
     */
    void handleEvent(byte id) {
        Level level = golem.level();
        RandomSource random = golem.getRandom();
        Vec3 pos = golem.position();
        Vec3 fwd = forward();
        float bodyRot = golem.yBodyRot;

        if (id == EVENT_PUNCH_RIGHT || id == EVENT_PUNCH_LEFT) {
            // The left fist is 0.6 along the negative right vector, the right fist 0.6 along it,
            // both 2.4 ahead and 2.2 up.
            double side = id == EVENT_PUNCH_LEFT ? -0.6 : 0.6;
            Vec3 fist = pos.add(fwd.scale(2.4)).add(right().scale(side)).add(0, 2.2, 0);
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_PUNCH.get(), true,
                fist.x, fist.y, fist.z, 1.8, bodyRot, 0.35);
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_PUNCH.get(), true,
                fist.x, fist.y, fist.z, 1.1, bodyRot, 0.6);
            for (int i = 0; i < 12; i++) {
                level.addParticle(ModParticles.GOLEM_SHARD.get(), fist.x, fist.y, fist.z,
                    fwd.x * 0.3 + random.nextGaussian() * 0.15, random.nextDouble() * 0.25,
                    fwd.z * 0.3 + random.nextGaussian() * 0.15);
            }
        } else if (id == EVENT_SLAM) {
            Vec3 center = pos.add(fwd.scale(3.8));
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true, center.x, center.y + 0.15, center.z, 7.0, 14.0, 0.0);
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true, center.x, center.y + 0.2, center.z, 4.0, 10.0, 0.0);
            GroundQuakeEffects.spawnQuakeRing(level, center.x, center.y, center.z, 0.0, 3.5, 0.4, random);
            for (int i = 0; i < 30; i++) {
                double ang = random.nextDouble() * Math.PI * 2;
                level.addParticle(ModParticles.GOLEM_SHARD.get(), center.x, center.y + 0.3, center.z,
                    Math.cos(ang) * 0.35, 0.4 + random.nextDouble() * 0.4, Math.sin(ang) * 0.35);
            }
        } else if (id == EVENT_FISSURE) {
            Vec3 origin = pos.add(fwd.scale(2.1)).add(right().scale(1.3));
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true, origin.x, origin.y + 0.15, origin.z, 4.0, 10.0, 0.0);
            GroundQuakeEffects.spawnQuakeRing(level, origin.x, origin.y, origin.z, 0.0, 2.2, 0.35, random);
            for (int i = 0; i < 16; i++) {
                level.addParticle(ModParticles.GOLEM_SHARD.get(), origin.x, origin.y + 0.3, origin.z,
                    random.nextGaussian() * 0.2, 0.4 + random.nextDouble() * 0.3, random.nextGaussian() * 0.2);
            }
        } else if (id == EVENT_CHARGE_HIT) {
            Vec3 front = pos.add(fwd.scale(2.0));
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true, front.x, front.y + 1.2, front.z, 3.0, 8.0, 0.0);
            for (int i = 0; i < 14; i++) {
                level.addParticle(ModParticles.GOLEM_SHARD.get(), front.x, front.y + 1.5, front.z,
                    random.nextGaussian() * 0.25, random.nextDouble() * 0.3, random.nextGaussian() * 0.25);
            }
        } else if (id == EVENT_SUMMON) {
            for (int i = 0; i < 12; i++) {
                level.addParticle(ModParticles.RUNESEFFECT.get(), pos.x + random.nextGaussian() * 2.0,
                    pos.y + 0.2, pos.z + random.nextGaussian() * 2.0, 0.0, 0.08, 0.0);
            }
        } else if (id == EVENT_ENRAGE) {
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true, pos.x, pos.y + 0.15, pos.z, 9.0, 16.0, 0.0);
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true, pos.x, pos.y + 2.0, pos.z, 6.0, 12.0, 0.0);
            level.addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true, pos.x, pos.y + 3.8, pos.z, 4.0, 10.0, 0.0);
            for (int i = 0; i < 40; i++) {
                level.addParticle(ModParticles.GOLEM_SHARD.get(), pos.x, pos.y + 2.5, pos.z,
                    random.nextGaussian() * 0.35, 0.3 + random.nextDouble() * 0.4, random.nextGaussian() * 0.35);
            }
        }
    }

    // -------------------------------------------------------------------------
    // goal
    // -------------------------------------------------------------------------
    static final class CombatGoal extends Goal {
        private final RebornMobEntity golem;

        CombatGoal(RebornMobEntity golem) {
            this.golem = golem;
            // Claims MOVE and LOOK, so other goals needing those flags are held off while the
            // fight runs.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = golem.getTarget();
            // The goal runs only with a non-null, living target; canContinueToUse repeats this, so
            // the fight ends once the target dies or is cleared.
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Ticks every game tick so the skill timings count real ticks.
            return true;
        }

        @Override
        public void stop() {
            // Ending the goal drops any active skill back to idle and halts pathing; cooldowns and
            // gap keep their values.
            golem.getGolemCombat().stop();
            golem.getNavigation().stop();
        }

        @Override
        public void tick() {
            // Forwards the current target each tick; this goal only stays active while that target
            // is non-null and alive.
            golem.getGolemCombat().tick(golem.getTarget());
        }
    }
}
