/*
 * Runs a two-phase boss fight for a RebornMobEntity. On the server, CombatGoal calls tick every
 * tick. tick counts down per-skill cooldowns, then either chases the target and picks a skill
 * while idle, or advances the active skill's timeline through skillTicks until DURATION ends it.
 * The active skill id is stored on the entity, so clientTick reads the same id and restarts its
 * own counter whenever it changes, to draw the continuous particles; one-shot effects arrive as
 * entity event bytes through handleEvent. Only the enraged flag is saved and loaded, and enraging
 * shortens cooldowns, skill gaps and beam turning, and fans the pillars out.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 纳迦两阶段战斗：服务端负责选招、位移与命中判定，客户端负责粒子表现，
 * 音效全部来自 {@link ModSounds}。
 * <p>
 * 二阶段（血量 50%）触发一次激怒，之后缩短所有招式冷却与招式间隔。
 */
final class NagaCombat {
    /**
     * Skill ids double as indices into DURATION, COOLDOWN, ANIMATIONS and cooldowns, so all four
     * arrays must stay aligned with these constants; 0 means no skill, and tick sends any
     * unmatched nonzero id to the ENRAGE branch.
     */
    static final int BITE = 1;
    static final int TAIL_SWEEP = 2;
    static final int BURROW = 3;
    static final int BEAM = 4;
    static final int PILLARS = 5;
    static final int BOULDER = 6;
    static final int ENRAGE = 7;

    /** 各招式总时长（tick）。 */
    private static final int[] DURATION = {0, 30, 40, 80, 70, 50, 44, 40};

    /** 各招式冷却（tick）。 */
    private static final int[] COOLDOWN = {0, 50, 90, 320, 260, 180, 160, 0};
    /**
     * Index 0 is empty so that id 0 maps to no animation; getAnimation adds the shared prefix to
     * each entry.
     */
    private static final String[] ANIMATIONS = {
            "", "skill_bite", "skill_tail_sweep", "skill_burrow", "skill_beam", "skill_pillars", "skill_boulder",
            "enrage"
    };

    /** 特效事件 id（broadcastEntityEvent 携带）。 */
    static final byte EVENT_BITE = -126;
    /**
     * These ids must stay one contiguous run from EVENT_BITE to EVENT_ENRAGE, because isEvent
     * tests them with a single range comparison.
     */
    static final byte EVENT_SWEEP = -125;
    static final byte EVENT_DIVE = -124;
    static final byte EVENT_ERUPT = -123;
    static final byte EVENT_RESURFACE = -122;
    static final byte EVENT_SLAM = -121;
    static final byte EVENT_THROW = -120;
    static final byte EVENT_ENRAGE = -119;

    /** 招式时间参数。 */
    private static final int BURROW_HIDE = 15;
    /**
     * Burrow timeline inside its 80-tick duration: the dive effect plays at 8, chasing runs from
     * 15, the chase point freezes after 36, the eruption comes at 46 and the resurface effect at
     * 67. The client reuses the same constants to line up its particles.
     */
    private static final int BURROW_LOCK = 36;
    private static final int BURROW_ERUPT = 46;
    private static final int BURROW_RESURFACE = 67;
    /**
     * The beam is live from tick 20 through 59 of its 70-tick duration and is switched off at
     * exactly 60.
     */
    private static final int BEAM_START = 20;
    private static final int BEAM_END = 60;
    private static final double BEAM_RANGE = 24.0D;
    private static final String ENRAGE_TAG = "reborn_naga_enraged";

    /**
     * Owning entity; skill state is read and written through it so that it reaches the client.
     */
    private final RebornMobEntity naga;
    /**
     * Indexed by skill id with slot 0 unused; entries count down every tick, whether idle or
     * mid-skill, and a skill can only be picked at 0 or below.
     */
    private final int[] cooldowns = new int[8];
    /**
     * Ticks into the current server skill; it is zeroed when a skill starts and incremented before
     * dispatch, so each skill's first active tick is 1.
     */
    private int skillTicks;
    /**
     * Idle ticks left before the next skill choice: 30 on creation, then 18 after each skill ends,
     * or 10 when enraged.
     */
    private int gap = 30;
    private boolean enraged;
    /**
     * Chase point for the burrow; it is refreshed from the target up to BURROW_LOCK and then
     * frozen, so the eruption lands where the target was at the lock.
     */
    private Vec3 burrowTarget = Vec3.ZERO;

    /**
     * Client-side mirror of the skill id and its own tick counter, kept apart from the server
     * fields because clientTick only sees the synced id.
     */
    private int clientSkill;
    private int clientTicks;

    NagaCombat(RebornMobEntity naga) {
        this.naga = naga;
    }

    // ---- 通用 ----

    static String getAnimation(int type) {
        // Guards against 0, negative or unknown ids so that callers get an empty string instead of
        // an index error.
        if (type <= 0 || type >= ANIMATIONS.length) {
            return "";
        }
        return "animation.slider." + ANIMATIONS[type];
    }

    int getSkillTicks() {
        return skillTicks;
    }

    void save(ValueOutput output) {
        output.putBoolean(ENRAGE_TAG, enraged);
    }

    void load(ValueInput input) {
        enraged = input.getBooleanOr(ENRAGE_TAG, false);
    }

    /**
     * Clears the skill on the entity, which also stops the client effects; it is called when a
     * skill runs out and when the goal stops, and it leaves gap unchanged.
     */
    void stop() {
        skillTicks = 0;
        naga.setBossSkill(0);
        naga.setBossBeam(false);
    }

    boolean isBurrowed() {
        // Reports burrowed from tick 10 (BURROW_HIDE minus 5) through 45, which starts earlier
        // than the 15-tick chase window and ends just before the eruption tick.
        return naga.getNagaSkill() == BURROW && skillTicks >= BURROW_HIDE - 5 && skillTicks < BURROW_ERUPT;
    }

    /** 身体朝向的水平单位向量。 */
    private Vec3 forward() {
        // Converts body yaw into a flat unit vector: yaw 0 gives (0, 0, 1) and yaw 90 gives (-1,
        // 0, 0).
        float radians = naga.yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(radians), 0.0D, Mth.cos(radians));
    }

    private DamageSource source() {
        return naga.damageSources().mobAttack(naga);
    }

    private Vec3 mouth() {
        // Beam origin and charge-particle focus: 0.75 blocks ahead of the feet along the body
        // direction and 2.25 blocks up.
        return naga.position().add(forward().scale(0.75D)).add(0.0D, 2.25D, 0.0D);
    }

    // ---- 服务端决策 ----

    void tick(LivingEntity target) {
        // Slot 0 is skipped because it belongs to no skill.
        for (int i = 1; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) {
                cooldowns[i]--;
            }
        }
        // The skill id is read back from the entity, so a value set by setBossSkill in an earlier
        // tick drives this tick.
        int skill = naga.getNagaSkill();
        if (skill == 0) {
            tickIdle(target);
            return;
        }
        // Pathing is halted on every skill tick so the skill code alone controls movement.
        naga.getNavigation().stop();
        skillTicks++;
        // Skill effects run only on a ServerLevel, but skillTicks and the duration check below
        // still advance on any side.
        if (naga.level() instanceof ServerLevel level) {
            switch (skill) {
                case BITE -> tickBite(target);
                case TAIL_SWEEP -> tickSweep();
                case BURROW -> tickBurrow(target);
                case BEAM -> tickBeam(target);
                case PILLARS -> tickPillars(level, target);
                case BOULDER -> tickBoulder(level, target);
                default -> tickEnrage(level);
            }
        }
        // Example: BITE lasts 30, so it runs on ticks 1 to 30 and stops on the 30th, which also
        // sets the pause before the next choice.
        if (skillTicks >= DURATION[skill]) {
            stop();
            gap = 18;
            if (enraged) {
                gap = 10;
            }
        }
    }

    /**
     * Moves and faces the target every tick, even while gap is still counting down; beyond 5
     * blocks it re-paths every 8 ticks or when the path finishes, and within 5 it stops and turns
     * in place.
     */
    private void tickIdle(LivingEntity target) {
        double distance = naga.distanceTo(target);
        naga.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (distance > 5.0D) {
            if (naga.tickCount % 8 == 0 || naga.getNavigation().isDone()) {
                naga.getNavigation().moveTo(target, 1.0D);
            }
        } else {
            naga.getNavigation().stop();
            naga.faceBossTowards(target.getX(), target.getZ(), 6.0F);
        }
        if (gap > 0) {
            gap--;
            return;
        }
        // front is the cosine between the body direction and the flat direction to the target,
        // from 1 (dead ahead) to -1 (behind); it defaults to 1 when the target is almost directly
        // above or below.
        Vec3 toward = target.position().subtract(naga.position());
        Vec3 flat = new Vec3(toward.x, 0.0D, toward.z);
        double front = 1.0D;
        if (flat.lengthSqr() > 1.0E-4D) {
            front = flat.normalize().dot(forward());
        }
        int chosen = 0;
        // Enrage takes priority and fires only once, the first time health is at or below half;
        // the flag is set here at the moment of choice.
        if (!enraged && naga.getHealth() <= naga.getMaxHealth() * 0.5F) {
            chosen = ENRAGE;
            enraged = true;
        } else if (distance <= 11.0D && front < -0.1D && cooldowns[TAIL_SWEEP] <= 0) {
            chosen = TAIL_SWEEP;
        } else {
            // Weighted pool in which BITE counts three times. Example: at distance 6 with front
            // 0.9 and everything ready, the pool is BITE x3, PILLARS and BEAM, so a bite has a 3
            // in 5 chance.
            List<Integer> ready = new ArrayList<>();
            if (distance <= 6.5D && front > 0.4D && cooldowns[BITE] <= 0) {
                ready.add(BITE);
                ready.add(BITE);
                ready.add(BITE);
            }
            if (distance <= 11.0D && front < 0.3D && cooldowns[TAIL_SWEEP] <= 0) {
                ready.add(TAIL_SWEEP);
            }
            if (distance >= 5.0D && distance <= 22.0D && cooldowns[PILLARS] <= 0) {
                ready.add(PILLARS);
            }
            if (distance >= 6.0D && distance <= BEAM_RANGE && cooldowns[BEAM] <= 0) {
                ready.add(BEAM);
            }
            if (distance >= 8.0D && cooldowns[BOULDER] <= 0) {
                ready.add(BOULDER);
            }
            if (distance >= 9.0D && cooldowns[BURROW] <= 0) {
                ready.add(BURROW);
            }
            // An empty pool leaves chosen at 0; gap is already 0, so the choice is tried again on
            // the next tick.
            if (!ready.isEmpty()) {
                chosen = ready.get(naga.getRandom().nextInt(ready.size()));
            }
        }
        // RecordingControl.pick gets the candidate and the BITE to ENRAGE id bounds; its result
        // replaces the choice, and 0 cancels the start.
        chosen = RecordingControl.pick(naga, chosen, BITE, ENRAGE);
        if (chosen == 0) {
            return;
        }
        // When enraged, cooldowns are scaled by 0.65 and rounded: 320 becomes 208 and 90 becomes
        // 59 (58.5 rounded up).
        int cooldown = COOLDOWN[chosen];
        if (enraged) {
            cooldown = Math.round(cooldown * 0.65F);
        }
        cooldowns[chosen] = cooldown;
        // Reset so the new skill's timeline begins at 1 on the next tick; setBossSkill publishes
        // the id for the client and for the next tick.
        skillTicks = 0;
        naga.getNavigation().stop();
        naga.setBossSkill(chosen);
    }

    /** 撕咬：向前扑咬 + 前方命中判定。 */
    private void tickBite(LivingEntity target) {
        int t = skillTicks;
        // Tracks the target only through tick 9, so the lunge from tick 10 follows a fixed
        // direction that the target can sidestep.
        if (t <= 9) {
            naga.faceBossTowards(target.getX(), target.getZ(), 12.0F);
        }
        if (t == 2) {
            ModSounds.play(naga.level(), "naga_hiss", naga.getX(), naga.getY() + 1.0D, naga.getZ(), 1.5F, 1.0F);
        }
        // Lunge on ticks 10 to 13: each tick moves one block forward and 0.2 down through
        // collision-aware move, about 4 blocks in total.
        if (t >= 10 && t <= 13) {
            Vec3 forward = forward();
            naga.move(MoverType.SELF, new Vec3(forward.x, -0.20D, forward.z));
        }
        if (t == 13) {
            Vec3 center = naga.position().add(forward().scale(1.6D)).add(0.0D, 0.8D, 0.0D);
            boolean landed = false;
            // A box pre-filter, then a sphere of radius 3.2 around a point 1.6 ahead and 0.8 up;
            // only entities that canBossSkillHit accepts are counted.
            AABB box = new AABB(center, center).inflate(2.8D, 2.0D, 2.8D);
            for (LivingEntity living : naga.level().getEntitiesOfClass(LivingEntity.class, box, naga::canBossSkillHit)) {
                if (living.position().distanceToSqr(center) > 3.2D * 3.2D) {
                    continue;
                }
                // Knockback and the hit sound depend on hurtOrSimulate reporting damage, so
                // blocked or immune targets are not pushed.
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(naga, BossSkillConfig.Skill.NAGA_BITE))) {
                    landed = true;
                    Vec3 push = forward().scale(0.40D);
                    RebornMobEntity.applyBossKnockback(living, new Vec3(push.x, 0.15D, push.z));
                }
            }
            ModSounds.play(naga.level(), "naga_bite", center.x, center.y, center.z, 2.0F, 1.0F);
            if (landed) {
                ModSounds.play(naga.level(), "naga_bite_hit", center.x, center.y, center.z, 1.5F, 1.0F);
            }
            // Tells clients to play the bite visuals through handleEvent; the server adds no
            // particles itself.
            naga.level().broadcastEntityEvent(naga, EVENT_BITE);
        }
    }

    /** 甩尾：以身体为圆心横扫（头部正前方除外）+ 侧向击退。 */
    private void tickSweep() {
        int t = skillTicks;
        if (t == 2) {
            ModSounds.play(naga.level(), "naga_hiss", naga.getX(), naga.getY() + 1.0D, naga.getZ(), 1.5F, 0.8F);
        }
        if (t == 18) {
            // The hit zone is centred 3.5 blocks behind the naga; left is forward turned a quarter
            // turn, used as the shared knockback direction.
            Vec3 forward = forward();
            Vec3 left = new Vec3(forward.z, 0.0D, -forward.x);
            Vec3 body = naga.position().subtract(forward.scale(3.5D));
            AABB box = new AABB(body, body).inflate(8.0D, 2.5D, 8.0D);
            for (LivingEntity living : naga.level().getEntitiesOfClass(LivingEntity.class, box, naga::canBossSkillHit)) {
                Vec3 offset = living.position().subtract(body);
                double distance = Math.sqrt(offset.x * offset.x + offset.z * offset.z);
                Vec3 fromHead = living.position().subtract(naga.position());
                Vec3 flat = new Vec3(fromHead.x, 0.0D, fromHead.z);
                // Excludes entities within about 60 degrees of straight ahead (dot above 0.5),
                // measured from the naga's own position, so the head side is spared.
                boolean inFront = flat.lengthSqr() > 1.0E-4D && flat.normalize().dot(forward) > 0.5D;
                if (distance > 8.0D || inFront) {
                    continue;
                }
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(naga, BossSkillConfig.Skill.NAGA_SWEEP))) {
                    // Every victim is pushed along the same left vector whichever side it stands
                    // on, with 0.65 horizontal and 0.225 up.
                    RebornMobEntity.applyBossKnockback(living, new Vec3(left.x * 0.65D, 0.225D, left.z * 0.65D));
                }
            }
            ModSounds.play(naga.level(), "naga_tail_sweep", body.x, body.y + 1.0D, body.z, 2.5F, 1.0F);
            naga.level().broadcastEntityEvent(naga, EVENT_SWEEP);
        }
    }

    /** 地陷：钻入地面后贴地追踪目标，锁定位置后破土喷发，最后重新浮出。 */
    private void tickBurrow(LivingEntity target) {
        int t = skillTicks;
        if (t <= 8) {
            naga.faceBossTowards(target.getX(), target.getZ(), 15.0F);
        }
        if (t == 8) {
            ModSounds.play(naga.level(), "naga_burrow", naga.getX(), naga.getY(), naga.getZ(), 2.5F, 1.0F);
            naga.level().broadcastEntityEvent(naga, EVENT_DIVE);
        }
        // Each hidden tick moves at most 0.9 blocks horizontally toward burrowTarget, so a full
        // 31-tick chase covers at most about 27.9 blocks. Y is taken from findGroundY probed from
        // 3 blocks above, so the naga follows terrain instead of falling.
        if (t >= BURROW_HIDE && t < BURROW_ERUPT) {
            if (t <= BURROW_LOCK) {
                burrowTarget = target.position();
            }
            Vec3 want = burrowTarget.subtract(naga.position());
            Vec3 flat = new Vec3(want.x, 0.0D, want.z);
            double step = Math.min(0.90D, flat.length());
            if (step > 0.01D) {
                Vec3 move = flat.normalize().scale(step);
                double nx = naga.getX() + move.x;
                double nz = naga.getZ() + move.z;
                double ny = naga.findGroundY(nx, naga.getY() + 3.0D, nz, 8.0D, naga.getY());
                naga.setPos(nx, ny, nz);
                naga.faceBossTowards(burrowTarget.x, burrowTarget.z, 30.0F);
            }
            // Velocity is zeroed every hidden tick so physics does not move it away from the
            // position just set.
            naga.setDeltaMovement(Vec3.ZERO);
            if (t % 6 == 0) {
                ModSounds.play(naga.level(), "naga_rumble", naga.getX(), naga.getY(), naga.getZ(), 1.5F, 1.0F);
            }
        }
        if (t == BURROW_ERUPT) {
            Vec3 center = naga.position();
            AABB box = new AABB(center, center).inflate(4.5D, 3.0D, 4.5D);
            for (LivingEntity living : naga.level().getEntitiesOfClass(LivingEntity.class, box, naga::canBossSkillHit)) {
                Vec3 offset = living.position().subtract(center);
                // The eruption hits within a 4.5-block horizontal circle, and knockback grows with
                // distance from the centre: an entity 4 blocks out gets 0.24 horizontal plus 0.325
                // up.
                if (offset.x * offset.x + offset.z * offset.z > 4.5D * 4.5D) {
                    continue;
                }
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(naga, BossSkillConfig.Skill.NAGA_BURROW))) {
                    RebornMobEntity.applyBossKnockback(living, new Vec3(offset.x * 0.06D, 0.325D, offset.z * 0.06D));
                }
            }
            ModSounds.play(naga.level(), "naga_erupt", center.x, center.y, center.z, 3.0F, 1.0F);
            ModSounds.play(naga.level(), "naga_hiss", center.x, center.y + 3.0D, center.z, 2.0F, 0.7F);
            naga.level().broadcastEntityEvent(naga, EVENT_ERUPT);
        }
        // Resurfacing only plays sound and an event; the skill then runs on to tick 80 before
        // stop.
        if (t == BURROW_RESURFACE) {
            ModSounds.play(naga.level(), "naga_burrow", naga.getX(), naga.getY(), naga.getZ(), 2.0F, 1.2F);
            naga.level().broadcastEntityEvent(naga, EVENT_RESURFACE);
        }
    }

    /** 射线：蓄力后持续照射，随身体缓慢转向目标；被方块阻挡。 */
    private void tickBeam(LivingEntity target) {
        int t = skillTicks;
        // While charging, the body turns up to 10 degrees per tick toward the target; while
        // firing, only 2.2 (3.2 when enraged), so a target moving sideways can outrun the beam.
        float turn = enraged ? 3.2F : 2.2F;
        if (t < BEAM_START) {
            naga.faceBossTowards(target.getX(), target.getZ(), 10.0F);
        } else {
            naga.faceBossTowards(target.getX(), target.getZ(), turn);
        }
        if (t == 2) {
            ModSounds.play(naga.level(), "naga_beam_charge", naga.getX(), naga.getY() + 2.0D, naga.getZ(), 2.0F, 1.0F);
        }
        if (t == BEAM_START) {
            naga.setBossBeam(true);
            ModSounds.play(naga.level(), "naga_beam_fire", naga.getX(), naga.getY() + 2.0D, naga.getZ(), 3.0F, 1.0F);
        }
        // Pitch aims at the target's mid-height, but yaw follows the body, so the beam only hits
        // when the body has turned far enough. The horizontal floor of 0.5 limits the pitch for a
        // target almost directly below.
        if (t >= BEAM_START && t < BEAM_END) {
            Vec3 start = mouth();
            Vec3 aim = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
            double horizontal = Math.max(0.5D, new Vec3(aim.x - start.x, 0.0D, aim.z - start.z).length());
            double pitch = Math.atan2(aim.y - start.y, horizontal);
            Vec3 forward = forward();
            Vec3 dir = new Vec3(
                    forward.x * Math.cos(pitch),
                    Math.sin(pitch),
                    forward.z * Math.cos(pitch));
            Vec3 end = start.add(dir.scale(BEAM_RANGE));
            // The ray is clipped against block collision shapes and ignores fluids; on a block hit
            // the end moves to the impact point, so the beam cannot damage through walls.
            BlockHitResult hit = naga.level().clip(new ClipContext(
                    start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, naga));
            if (hit.getType() != HitResult.Type.MISS) {
                end = hit.getLocation();
            }
            // The end point is synced through the entity so that the client particles sit where
            // the beam stops.
            naga.setBossSkillPoint(end);
            // Damage is applied every 4 ticks, on 20, 24 and so on to 56, which is 10 damage
            // checks per beam.
            if (t % 4 == 0) {
                damageBeam(start, end);
            }
            if (t % 10 == 0) {
                ModSounds.play(naga.level(), "naga_beam_loop", end.x, end.y, end.z, 1.5F, 1.0F);
            }
        }
        if (t == BEAM_END) {
            naga.setBossBeam(false);
        }
    }

    private void damageBeam(Vec3 start, Vec3 end) {
        Vec3 segment = end.subtract(start);
        // The squared length has a floor so that the projection never divides by zero when start
        // and end coincide.
        double lengthSqr = Math.max(1.0E-4D, segment.lengthSqr());
        AABB box = new AABB(start, end).inflate(1.5D);
        for (LivingEntity living : naga.level().getEntitiesOfClass(LivingEntity.class, box, naga::canBossSkillHit)) {
            Vec3 center = living.position().add(0.0D, living.getBbHeight() * 0.5D, 0.0D);
            // Projects the entity centre onto the segment, clamped to the ends, to find the
            // nearest beam point.
            double along = Mth.clamp(center.subtract(start).dot(segment) / lengthSqr, 0.0D, 1.0D);
            Vec3 closest = start.add(segment.scale(along));
            // Hit radius squared is 1.44 plus width squared: a 0.6-wide entity is hit within
            // sqrt(1.8), about 1.34 blocks.
            if (closest.distanceToSqr(center) <= 1.44D + living.getBbWidth() * living.getBbWidth()) {
                // The beam uses an indirect magic damage source, unlike the mob attack source used
                // by the other skills.
                living.hurtOrSimulate(naga.damageSources().indirectMagic(naga, naga),
                        BossSkillDamage.calculate(naga, BossSkillConfig.Skill.NAGA_BEAM));
            }
        }
    }

    /** 石柱：瞄准方向（二阶段三道扇形）逐根抬起。 */
    private void tickPillars(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        if (t <= 13) {
            naga.faceBossTowards(target.getX(), target.getZ(), 10.0F);
        }
        if (t == 2) {
            ModSounds.play(level, "naga_hiss", naga.getX(), naga.getY() + 1.5D, naga.getZ(), 1.5F, 1.1F);
        }
        if (t == 17) {
            Vec3 forward = forward();
            Vec3 head = naga.position().add(forward.scale(1.0D));
            ModSounds.play(level, "naga_stone_slam", head.x, head.y, head.z, 3.0F, 1.0F);
            level.broadcastEntityEvent(naga, EVENT_SLAM);
            // The line direction points from the head straight at the target, not along the body,
            // so turning lag does not skew the pillars.
            double baseYaw = Math.atan2(target.getZ() - head.z, target.getX() - head.x);
            double[] spreads = enraged ? new double[] {-0.4D, 0.0D, 0.4D} : new double[] {0.0D};
            for (double spread : spreads) {
                double yaw = baseYaw + spread;
                Vec3 dir = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
                // 12 pillars per line spaced 1.6 apart, from 3.1 to 20.7 blocks out; the last
                // argument rises by 2 per step, from 5 to 27.
                for (int k = 1; k <= 12; k++) {
                    Vec3 at = head.add(dir.scale(1.5D + k * 1.6D));
                    double groundY = naga.findGroundY(at.x, head.y + 4.0D, at.z, 10.0D, head.y);
                    NagaSkillEntity.spawnPillar(level, naga, new Vec3(at.x, groundY, at.z), 3 + k * 2);
                }
            }
        }
    }

    /** 投石：从尾部抛出 3 颗落向目标预判位置附近。 */
    private void tickBoulder(ServerLevel level, LivingEntity target) {
        int t = skillTicks;
        naga.faceBossTowards(target.getX(), target.getZ(), 6.0F);
        if (t == 17) {
            Vec3 forward = forward();
            Vec3 tail = naga.position().subtract(forward.scale(6.9D)).add(0.0D, 3.0D, 0.0D);
            RandomSource random = naga.getRandom();
            // Leads the target by 10 ticks of its current horizontal velocity; the first boulder
            // aims at the predicted spot exactly.
            Vec3 lead = target.getDeltaMovement().multiply(10.0D, 0.0D, 10.0D);
            for (int i = 0; i < 3; i++) {
                double x = target.getX() + lead.x;
                double z = target.getZ() + lead.z;
                // The later boulders are scattered in a random direction, with x and z each
                // drawing their own 2.5 to 4.5 radius.
                if (i > 0) {
                    double angle = random.nextDouble() * Math.PI * 2.0D;
                    x += Math.cos(angle) * (2.5D + random.nextDouble() * 2.0D);
                    z += Math.sin(angle) * (2.5D + random.nextDouble() * 2.0D);
                }
                double groundY = naga.findGroundY(x, target.getY() + 6.0D, z, 16.0D, target.getY());
                // All boulders start from the tail point 6.9 behind and 3 up, matching the
                // client's EVENT_THROW particle point; the last argument is 22, 25 and 28.
                NagaSkillEntity.spawnBoulder(level, naga, tail, new Vec3(x, groundY, z), 22 + i * 3);
            }
            ModSounds.play(level, "naga_boulder_throw", tail.x, tail.y, tail.z, 2.5F, 1.0F);
            level.broadcastEntityEvent(naga, EVENT_THROW);
        }
    }

    /** 激怒（一次性大招）：震荡环清场 + 环形石柱屏障。 */
    private void tickEnrage(ServerLevel level) {
        // Everything happens on tick 10: a push with no damage, then a ring of pillars.
        if (skillTicks == 10) {
            AABB box = naga.getBoundingBox().inflate(7.0D, 3.0D, 7.0D);
            for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, box, naga::canBossSkillHit)) {
                Vec3 push = living.position().subtract(naga.position());
                // Pushes each entity outward from the naga with 0.7 horizontal force and 0.25 up.
                push = new Vec3(push.x, 0.0D, push.z).normalize().scale(0.70D);
                RebornMobEntity.applyBossKnockback(living, new Vec3(push.x, 0.25D, push.z));
            }
            // Ten pillars every 36 degrees on a 5-block radius, each grounded with findGroundY.
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI * 2.0D * i / 10.0D;
                double x = naga.getX() + Math.cos(angle) * 5.0D;
                double z = naga.getZ() + Math.sin(angle) * 5.0D;
                double groundY = naga.findGroundY(x, naga.getY() + 4.0D, z, 10.0D, naga.getY());
                NagaSkillEntity.spawnPillar(level, naga, new Vec3(x, groundY, z), 4);
            }
            ModSounds.play(level, "naga_enrage", naga.getX(), naga.getY() + 2.0D, naga.getZ(), 4.0F, 1.0F);
            level.broadcastEntityEvent(naga, EVENT_ENRAGE);
        }
    }

    // ---- 客户端表现 ----

    static boolean isEvent(byte id) {
        // Range check that relies on the event ids being contiguous.
        return id >= EVENT_BITE && id <= EVENT_ENRAGE;
    }

    void clientTick() {
        int skill = naga.getNagaSkill();
        // A change in the synced id restarts the counter, and it is incremented before use, so the
        // client counts from 1 like skillTicks and shares the timing constants.
        if (skill != clientSkill) {
            clientSkill = skill;
            clientTicks = 0;
        }
        clientTicks++;
        int t = clientTicks;
        Level level = naga.level();
        RandomSource random = naga.getRandom();
        Vec3 pos = naga.position();
        Vec3 forward = forward();
        switch (skill) {
            case BURROW -> {
                // Dust uses the block state under the naga, so the particles match the ground
                // being tunnelled.
                if (t >= BURROW_HIDE && t < BURROW_ERUPT) {
                    if (t % 2 == 0) {
                        GroundQuakeEffects.spawnQuakeRing(
                                level, pos.x, pos.y, pos.z, 0.0D, 1.6D, 0.22D, random);
                    }
                    BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.BLOCK, level.getBlockState(naga.blockPosition().below()));
                    for (int i = 0; i < 4; i++) {
                        level.addParticle(dirt,
                                pos.x + random.nextGaussian() * 0.80D,
                                pos.y + 0.20D,
                                pos.z + random.nextGaussian() * 0.80D,
                                0.0D, 0.25D, 0.0D);
                    }
                }
                // Marks the naga's position at the tick the server freezes burrowTarget.
                if (t == BURROW_LOCK) {
                    level.addAlwaysVisibleParticle(
                            ModParticles.NAGA_WARNING.get(), true, pos.x, pos.y + 0.1D, pos.z, 4.5D, 10.0D, 0.0D);
                }
            }
            case BEAM -> {
                if (t < BEAM_START) {
                    // Charge particles start around the mouth with Gaussian spread and move 0.18
                    // of their offset back toward it per tick, so they converge.
                    Vec3 mouth = mouth();
                    for (int i = 0; i < 3; i++) {
                        Vec3 from = mouth.add(random.nextGaussian() * 2.0D, random.nextGaussian() * 2.0D, random.nextGaussian() * 2.0D);
                        Vec3 velocity = mouth.subtract(from).scale(0.18D);
                        level.addParticle(ParticleTypes.WITCH, from.x, from.y, from.z, velocity.x, velocity.y, velocity.z);
                    }
                } else if (naga.isNagaBeamActive()) {
                    Vec3 end = naga.getBossSkillPoint();
                    BlockParticleOption stone = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState());
                    for (int i = 0; i < 2; i++) {
                        level.addParticle(stone,
                                end.x, end.y + 0.2D, end.z,
                                random.nextGaussian() * 0.2D, 0.3D + random.nextDouble() * 0.2D, random.nextGaussian() * 0.2D);
                    }
                    level.addParticle(ParticleTypes.WITCH, end.x, end.y + 0.3D, end.z, 0.0D, 0.1D, 0.0D);
                    if (t % 5 == 0) {
                        level.addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true, end.x, end.y + 0.1D, end.z, 2.5D, 8.0D, 0.0D);
                    }
                }
            }
            case PILLARS -> {
                // Falling portal particles in front of the head on even ticks of the windup,
                // ending before the slam at 17.
                if (t < 14 && t % 2 == 0) {
                    level.addParticle(ParticleTypes.PORTAL,
                            pos.x + forward.x + random.nextGaussian() * 0.5D,
                            pos.y + 2.5D,
                            pos.z + forward.z + random.nextGaussian() * 0.5D,
                            0.0D, -0.3D, 0.0D);
                }
            }
            default -> {
            }
        }
    }

    void handleEvent(byte id) {
        Level level = naga.level();
        RandomSource random = naga.getRandom();
        // All effects are built from the client's current position and body yaw, not from server
        // coordinates sent with the event.
        Vec3 pos = naga.position();
        Vec3 forward = forward();
        float yaw = naga.yBodyRot;
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE_BRICKS.defaultBlockState());
        if (id == EVENT_BITE) {
            Vec3 center = pos.add(forward.scale(2.2D)).add(0.0D, 0.8D, 0.0D);
            level.addAlwaysVisibleParticle(ModParticles.NAGA_BITE.get(), true, center.x, center.y, center.z, 1.4D, yaw, 0.0D);
            level.addAlwaysVisibleParticle(ModParticles.NAGA_BITE.get(), true, center.x, center.y, center.z, 1.4D, yaw, 1.0D);
            for (int i = 0; i < 10; i++) {
                level.addParticle(ParticleTypes.WITCH,
                        center.x, center.y, center.z,
                        random.nextGaussian() * 0.2D, random.nextDouble() * 0.2D, random.nextGaussian() * 0.2D);
            }
        } else if (id == EVENT_SWEEP) {
            Vec3 body = pos.subtract(forward.scale(3.5D));
            level.addAlwaysVisibleParticle(ModParticles.NAGA_SLASH.get(), true, body.x, body.y + 0.8D, body.z, 7.0D, yaw + 180.0F, 1.0D);
            Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
            Vec3 previous = null;
            // Eleven points 18 degrees apart on a 6-block arc around the body point, from the
            // right side through the rear to the left, with quake lines between neighbours.
            for (int i = 0; i <= 10; i++) {
                double angle = Math.toRadians(i * 18.0D);
                Vec3 dir = right.scale(Math.cos(angle)).subtract(forward.scale(Math.sin(angle)));
                Vec3 at = body.add(dir.scale(6.0D));
                if (previous != null) {
                    GroundQuakeEffects.spawnQuakeLine(level, previous.x, pos.y, previous.z, at.x, at.z, 0.80D, 0.25D, random);
                }
                level.addParticle(ParticleTypes.CLOUD, at.x, pos.y + 0.3D, at.z, -right.x * 0.2D, 0.05D, -right.z * 0.2D);
                previous = at;
            }
        } else if (id == EVENT_DIVE) {
            Vec3 head = pos.add(forward.scale(1.0D));
            GroundQuakeEffects.spawnQuakeRing(level, head.x, pos.y, head.z, 0.0D, 2.8D, 0.35D, random);
            level.addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true, head.x, pos.y + 0.12D, head.z, 3.5D, 10.0D, 0.0D);
            for (int i = 0; i < 20; i++) {
                level.addParticle(stone,
                        head.x, pos.y + 0.4D, head.z,
                        random.nextGaussian() * 0.25D, 0.3D + random.nextDouble() * 0.3D, random.nextGaussian() * 0.25D);
            }
        } else if (id == EVENT_ERUPT) {
            GroundQuakeEffects.spawnQuakeRing(level, pos.x, pos.y, pos.z, 0.0D, 4.5D, 0.45D, random);
            level.addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true, pos.x, pos.y + 0.15D, pos.z, 6.0D, 14.0D, 0.0D);
            level.addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true, pos.x, pos.y + 0.2D, pos.z, 3.5D, 10.0D, 0.0D);
            for (int i = 0; i < 36; i++) {
                level.addParticle(stone,
                        pos.x + random.nextGaussian() * 0.8D, pos.y + 0.5D, pos.z + random.nextGaussian() * 0.8D,
                        random.nextGaussian() * 0.25D, 0.6D + random.nextDouble() * 0.5D, random.nextGaussian() * 0.25D);
            }
            level.addParticle(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y + 1.0D, pos.z, 0.0D, 0.0D, 0.0D);
        } else if (id == EVENT_RESURFACE) {
            // Quake line from the naga back 8 blocks along its body.
            Vec3 tail = pos.subtract(forward.scale(8.0D));
            GroundQuakeEffects.spawnQuakeLine(level, pos.x, pos.y, pos.z, tail.x, tail.z, 1.40D, 0.30D, random);
        } else if (id == EVENT_SLAM) {
            Vec3 head = pos.add(forward.scale(1.0D));
            GroundQuakeEffects.spawnQuakeRing(level, head.x, pos.y, head.z, 0.0D, 2.5D, 0.35D, random);
            level.addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true, head.x, pos.y + 0.12D, head.z, 4.0D, 12.0D, 0.0D);
            for (int i = 0; i < 16; i++) {
                level.addParticle(ParticleTypes.WITCH, head.x, pos.y + 0.5D, head.z,
                        random.nextGaussian() * 0.3D, random.nextDouble() * 0.3D, random.nextGaussian() * 0.3D);
            }
        } else if (id == EVENT_THROW) {
            // Same tail offset as the server boulder spawn, so the debris appears where the
            // boulders leave.
            Vec3 tail = pos.subtract(forward.scale(6.9D)).add(0.0D, 3.0D, 0.0D);
            for (int i = 0; i < 16; i++) {
                level.addParticle(stone, tail.x, tail.y, tail.z,
                        random.nextGaussian() * 0.25D, random.nextDouble() * 0.3D, random.nextGaussian() * 0.25D);
            }
        } else if (id == EVENT_ENRAGE) {
            level.addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true, pos.x, pos.y + 0.15D, pos.z, 9.0D, 16.0D, 0.0D);
            level.addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true, pos.x, pos.y + 2.0D, pos.z, 6.0D, 12.0D, 0.0D);
            for (int i = 0; i < 40; i++) {
                level.addParticle(ParticleTypes.PORTAL,
                        pos.x + random.nextGaussian() * 2.0D,
                        pos.y + random.nextDouble() * 3.0D,
                        pos.z + random.nextGaussian() * 2.0D,
                        random.nextGaussian() * 0.5D, random.nextDouble() * 0.5D, random.nextGaussian() * 0.5D);
            }
        }
    }

    /**
     * Holds MOVE and LOOK, so goals with these flags cannot run while the fight goes on.
     */
    static final class CombatGoal extends Goal {
        private final RebornMobEntity naga;

        CombatGoal(RebornMobEntity naga) {
            this.naga = naga;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = naga.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void stop() {
            naga.getNagaCombat().stop();
            naga.getNavigation().stop();
        }

        @Override
        public void tick() {
            naga.getNagaCombat().tick(naga.getTarget());
        }
    }
}
