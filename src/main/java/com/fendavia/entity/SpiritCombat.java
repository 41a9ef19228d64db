/*
 * Runs a boss's timed combat skills on the server and replays their particle effects on the
 * client. CombatGoal calls tick() every server tick while the boss has a live target. When no
 * skill is active, tickIdle walks toward the target, waits out a gap, picks a skill that is in
 * range and off cooldown, and stores it on the entity with setBossSkill. While a skill runs,
 * skillTicks advances and the matching tick method fires damage, sounds and entity events at fixed
 * ticks, until DURATION ends the skill. On the client, clientTick follows the skill read from the
 * entity, and handleEvent records start times from broadcast events so the sustained visuals line
 * up with the server.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spirit boss combat: slashes, cleave, rune summons, dash, skyfall,
 * the nova, and the enrage at half health. Server ticks run the skills;
 * broadcast entity events drive the matching client visuals.
 */
final class SpiritCombat {
    /**
     * Skill ids double as indexes into DURATION, COOLDOWN, ANIMATIONS and cooldowns. Id 0 means no
     * skill, so slot 0 of each table is unused.
     */
    static final int SLASH = 1;
    static final int CLEAVE = 2;
    static final int RUNES = 3;
    static final int DASH = 4;
    static final int SKYFALL = 5;
    static final int NOVA = 6;
    static final int ENRAGE = 7;

    /**
     * Length of each skill in ticks, indexed by skill id. tick() ends the skill once skillTicks
     * reaches this value, so SLASH ends on its 34th tick, after both hits at ticks 11 and 18.
     */
    private static final int[] DURATION = {0, 34, 46, 56, 40, 70, 64, 40};
    /**
     * Base cooldown in ticks, set when a skill is chosen. Once enraged, it is scaled by 0.65, so
     * SKYFALL's 300 becomes 195. ENRAGE has 0 because tickIdle gates it on the enraged flag
     * instead.
     */
    private static final int[] COOLDOWN = {0, 40, 130, 160, 140, 300, 240, 0};
    /**
     * Suffixes that getAnimation appends to "animation.spirit.". The blank entry at index 0 is
     * never returned, because of the range guard.
     */
    private static final String[] ANIMATIONS = {"", "skill_slash", "skill_cleave",
            "skill_runes", "skill_dash", "skill_skyfall", "skill_nova", "enrage"};

    /**
     * Entity event ids broadcast by the server and decoded by handleEvent. NOVA sends 116 plus the
     * ring index, so 116 to 118 are the three rings, and isEvent accepts the whole span 110 to
     * 119.
     */
    static final byte EVENT_SLASH_1 = 110;
    static final byte EVENT_SLASH_2 = 111;
    static final byte EVENT_CLEAVE = 112;
    static final byte EVENT_RUNES = 113;
    static final byte EVENT_DASH_BURST = 114;
    static final byte EVENT_SKY_FLASH = 115;
    static final byte EVENT_NOVA = 116;
    static final byte EVENT_ENRAGE = 119;

    /**
     * The server plays the slash sound at this tick of CLEAVE. The fire line also advances one
     * block per tick for this many steps, on the server for ticks 21 to 34 and on the client for
     * ages 1 to 14.
     */
    private static final int CLEAVE_LENGTH = 14;
    /**
     * Ring growth per tick. After NOVA_LIFE ticks a ring reaches 18 × 0.9 = 16.2 blocks, which is
     * the size handleEvent gives the nova ring particle.
     */
    private static final double NOVA_SPEED = 0.9D;
    private static final int NOVA_LIFE = 18;
    /**
     * Skill ticks at which each ring starts. The last ring is active until tick 58, inside NOVA's
     * 64-tick duration.
     */
    private static final int[] NOVA_STARTS = {20, 30, 40};
    /**
     * The dash moves on ticks 12 to 19, which is DASH_END − DASH_START = 8 moves. The distance is
     * split evenly across them.
     */
    private static final int DASH_START = 12;
    private static final int DASH_END = 20;
    /**
     * Save key for the enraged flag, which is the only value save and load persist.
     */
    private static final String ENRAGE_TAG = "reborn_spirit_enraged";

    private final RebornMobEntity spirit;
    /**
     * Remaining cooldown per skill id. tick() decrements slots 1 to 7 every call, including while
     * a skill is running.
     */
    private final int[] cooldowns = new int[8];
    /**
     * Ids of entities already struck by the current cleave fire line or dash contact. It is
     * cleared when a skill is chosen and again at DASH_END.
     */
    private final Set<Integer> hits = new HashSet<>();
    /**
     * One set per nova ring, so each ring hits a given entity at most once, independently of the
     * other rings.
     */
    private final List<Set<Integer>> novaHits = new ArrayList<>();
    /**
     * Ticks into the current skill. tick() increments it before dispatch, so the first tick of a
     * skill sees 1.
     */
    private int skillTicks;
    /**
     * Idle ticks to wait before the next selection: 30 at creation, then 16 after each skill, or 9
     * once enraged.
     */
    private int gap = 30;
    private boolean enraged;
    /**
     * Dash direction and per-tick speed, captured at DASH_START and reused for every move tick.
     */
    private Vec3 dashDir = Vec3.ZERO;
    private double dashSpeed;
    /**
     * The cleave impact point and facing, captured at tick 20. The fire line on ticks 21 to 34
     * extends from them, even if the boss turns.
     */
    private Vec3 cleaveOrigin = Vec3.ZERO;
    private Vec3 cleaveDir = Vec3.ZERO;

    // Client-side visuals.
    private int clientSkill;
    /**
     * Client ticks since clientSkill last changed. Event handlers store this value as start times,
     * which clientTick turns into ages.
     */
    private int clientTicks;
    /**
     * The -100 sentinel makes age = t + 100, which is far outside the 1 to CLEAVE_LENGTH window,
     * so no fire line is drawn until EVENT_CLEAVE records a real start.
     */
    private int clientCleaveStart = -100;
    private Vec3 clientCleaveOrigin = Vec3.ZERO;
    private Vec3 clientCleaveDir = Vec3.ZERO;
    /**
     * Same sentinel per nova ring. An age above NOVA_LIFE is skipped until that ring's event
     * arrives.
     */
    private final int[] clientNovaStarts = {-100, -100, -100};

    /**
     * Builds one hit set per NOVA_STARTS entry, so novaHits.get(i) always matches ring i in
     * tickNova.
     */
    SpiritCombat(RebornMobEntity spirit) {
        this.spirit = spirit;
        for (int i = 0; i < NOVA_STARTS.length; i++) {
            this.novaHits.add(new HashSet<>());
        }
    }

    /**
     * Maps a skill id to its animation name. For example, 4 gives "animation.spirit.skill_dash",
     * while 0 or any id past the table gives "".
     */
    static String getAnimation(int skill) {
        if (skill <= 0 || skill >= ANIMATIONS.length) {
            return "";
        }
        return "animation.spirit." + ANIMATIONS[skill];
    }

    /**
     * Only enraged is written. Cooldowns, gap and any running skill start fresh after a reload.
     */
    void save(ValueOutput tag) {
        tag.putBoolean(ENRAGE_TAG, this.enraged);
    }

    /**
     * A missing key loads as not enraged. A boss saved after enraging stays enraged and will not
     * enrage a second time.
     */
    void load(ValueInput tag) {
        this.enraged = tag.getBooleanOr(ENRAGE_TAG, false);
    }

    /**
     * Clears the running skill, so the next tick() call sees skill 0 and goes through tickIdle.
     * Both tick() at a skill's end and CombatGoal.stop use it. It leaves gap untouched.
     */
    void stop() {
        this.skillTicks = 0;
        this.spirit.setBossSkill(0);
    }

    /**
     * Horizontal unit vector from the body yaw. Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
     */
    private Vec3 forward() {
        float yaw = this.spirit.yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0.0D, Mth.cos(yaw));
    }

    /**
     * Every skill hit is reported as a mob attack by the boss.
     */
    private DamageSource source() {
        return this.spirit.damageSources().mobAttack(this.spirit);
    }

    // ------------------------------------------------------------------
    // Server: selection + skill bodies.
    // ------------------------------------------------------------------

    void tick(LivingEntity target) {
        // Cooldowns tick down on every call, before the idle or skill branch, so time spent
        // casting also counts toward other skills' cooldowns.
        for (int i = 1; i < this.cooldowns.length; i++) {
            if (this.cooldowns[i] > 0) {
                this.cooldowns[i]--;
            }
        }
        int skill = this.spirit.getSpiritSkill();
        if (skill == 0) {
            tickIdle(target);
            return;
        }
        // The boss stands still under its own navigation during a skill. Only the dash moves it,
        // through move().
        this.spirit.getNavigation().stop();
        this.skillTicks++;
        // Skill bodies run only on a server level, but skillTicks and the end check still run, so
        // a skill always ends after DURATION ticks.
        if (this.spirit.level() instanceof ServerLevel server) {
            switch (skill) {
                case SLASH -> tickSlash(target);
                case CLEAVE -> tickCleave(target);
                case RUNES -> tickRunes(server, target);
                case DASH -> tickDash(target);
                case SKYFALL -> tickSkyfall(server, target);
                case NOVA -> tickNova();
                // The default branch covers ENRAGE (7) and any other nonzero id.
                default -> tickEnrage();
            }
        }
        // The end check runs after the body, so the body still executes on the final tick before
        // stop() clears the skill.
        if (this.skillTicks >= DURATION[skill]) {
            stop();
            this.gap = 16;
            if (this.enraged) {
                this.gap = 9;
            }
        }
    }

    /**
     * The idle path faces the target and walks toward it at speed 0.75 only while it is farther
     * than 4 blocks. It re-paths every 8 ticks or when the path is finished, so a moving target is
     * followed without a new path each tick.
     */
    private void tickIdle(LivingEntity target) {
        double distance = this.spirit.distanceTo(target);
        this.spirit.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (distance > 4.0D) {
            if (this.spirit.tickCount % 8 == 0 || this.spirit.getNavigation().isDone()) {
                this.spirit.getNavigation().moveTo(target, 0.75D);
            }
        } else {
            this.spirit.getNavigation().stop();
        }
        // Selection waits until gap reaches 0. Movement above still runs during the wait.
        if (this.gap > 0) {
            this.gap--;
            return;
        }
        int chosen = 0;
        // Enrage takes priority over every other skill the first time health is at or below half.
        // For example, a boss with max health 300 enrages at 150 or less.
        if (!this.enraged && this.spirit.getHealth() <= this.spirit.getMaxHealth() * 0.5F) {
            chosen = ENRAGE;
            this.enraged = true;
        } else {
            // A weighted pool: repeated entries raise a skill's odds. At distance 5 with nothing
            // on cooldown, the pool holds SLASH ×3, CLEAVE, NOVA, RUNES and SKYFALL, so a slash
            // has a 3 in 7 chance.
            List<Integer> ready = new ArrayList<>();
            if (distance <= 5.5D && this.cooldowns[SLASH] <= 0) {
                ready.add(SLASH);
                ready.add(SLASH);
                ready.add(SLASH);
            }
            if (distance <= 9.0D && this.cooldowns[CLEAVE] <= 0) {
                ready.add(CLEAVE);
            }
            if (distance <= 8.0D && this.cooldowns[NOVA] <= 0) {
                ready.add(NOVA);
            }
            if (distance >= 7.0D && distance <= 22.0D && this.cooldowns[DASH] <= 0) {
                ready.add(DASH);
                ready.add(DASH);
            }
            if (distance >= 5.0D && this.cooldowns[RUNES] <= 0) {
                ready.add(RUNES);
            }
            if (distance >= 4.0D && this.cooldowns[SKYFALL] <= 0) {
                ready.add(SKYFALL);
            }
            // With an empty pool, chosen stays 0.
            if (!ready.isEmpty()) {
                chosen = ready.get(this.spirit.getRandom().nextInt(ready.size()));
            }
        }
        // The value from RecordingControl.pick, given the chosen id and the SLASH..ENRAGE bounds,
        // decides which skill actually starts.
        chosen = RecordingControl.pick(this.spirit, chosen, SLASH, ENRAGE);
        // When nothing starts, gap stays 0, so selection is retried on the next tick.
        if (chosen == 0) {
            return;
        }
        // The enraged scaling rounds to nearest. CLEAVE's 130 × 0.65 = 84.5 becomes 85.
        int cooldown = COOLDOWN[chosen];
        if (this.enraged) {
            cooldown = Math.round(cooldown * 0.65F);
        }
        this.cooldowns[chosen] = cooldown;
        // Per-skill state is reset before the skill is published, so leftover hits from a previous
        // cleave, dash or nova cannot block new ones.
        this.skillTicks = 0;
        this.hits.clear();
        for (Set<Integer> set : this.novaHits) {
            set.clear();
        }
        this.spirit.getNavigation().stop();
        this.spirit.setBossSkill(chosen);
    }

    // Two slashes: the first at tick 11, the reversed second at tick 18.
    private void tickSlash(LivingEntity target) {
        // Turning stops at ticks 10 to 12 and from tick 17 on. Each swing therefore lands along
        // the facing set just before it.
        int t = this.skillTicks;
        if (t <= 9 || (t >= 13 && t <= 16)) {
            this.spirit.faceBossTowards(target.getX(), target.getZ(), 15.0F);
        }
        if (t == 2) {
            ModSounds.play(this.spirit.level(), "spirit_charge", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 1.0F, 1.4F);
        }
        // The second swing uses the reverse-slash damage and the opposite push side. The event id
        // tells the client to mirror its arc.
        if (t == 11 || t == 18) {
            boolean second = t == 18;
            hitArc(6.0D, BossSkillDamage.calculate(this.spirit, second
                    ? BossSkillConfig.Skill.SPIRIT_REVERSE_SLASH
                    : BossSkillConfig.Skill.SPIRIT_SLASH), second);
            ModSounds.play(this.spirit.level(), "spirit_slash", this.spirit.getX(), this.spirit.getY() + 1.5D, this.spirit.getZ(), 2.0F, 1.0F);
            this.spirit.level().broadcastEntityEvent(this.spirit, second ? EVENT_SLASH_2 : EVENT_SLASH_1);
        }
    }

    // Hits everything in front of the boss within the radius and pushes it
    // sideways; the two forms push to opposite sides.
    private void hitArc(double radius, float amount, boolean toRight) {
        // side is forward rotated a quarter turn in the horizontal plane. Forward (0, 0, 1) gives
        // side (1, 0, 0), and toRight flips it to (-1, 0, 0).
        Vec3 forward = forward();
        Vec3 side = new Vec3(forward.z, 0.0D, -forward.x);
        if (toRight) {
            side = side.reverse();
        }
        // The inflated bounding box is only a coarse search. The loop then applies the exact
        // radius and facing tests.
        AABB box = this.spirit.getBoundingBox().inflate(radius, 2.0D, radius);
        boolean landed = false;
        for (LivingEntity living : this.spirit.level().getEntitiesOfClass(LivingEntity.class, box, this.spirit::canBossSkillHit)) {
            Vec3 offset = living.position().subtract(this.spirit.position());
            Vec3 flat = new Vec3(offset.x, 0.0D, offset.z);
            double distance = flat.length();
            // Skips anything beyond the horizontal radius. It also skips anything more than about
            // 110° off forward (dot below -0.35), unless it is within 1 block, where direction is
            // ignored.
            if (distance > radius || (distance > 1.0D && flat.normalize().dot(forward) < -0.35D)) {
                continue;
            }
            // Knockback applies only when the hurt call reports success. The push is 0.3 sideways
            // plus 0.25 forward, with 0.15 lift.
            if (living.hurtOrSimulate(source(), amount)) {
                landed = true;
                Vec3 push = side.scale(0.3D).add(forward.scale(0.25D));
                RebornMobEntity.applyBossKnockback(living, new Vec3(push.x, 0.15D, push.z));
            }
        }
        // A single hit sound plays per swing, however many entities were struck.
        if (landed) {
            ModSounds.play(this.spirit.level(), "spirit_slash_hit", this.spirit.getX(), this.spirit.getY() + 1.0D, this.spirit.getZ(), 1.5F, 1.0F);
        }
    }

    // Charge, then an impact ahead of the boss; a fire line erupts forward after.
    private void tickCleave(LivingEntity target) {
        // Facing locks after tick 16, so the direction captured at tick 20 is where the boss
        // settled.
        int t = this.skillTicks;
        if (t <= 16) {
            this.spirit.faceBossTowards(target.getX(), target.getZ(), 10.0F);
        }
        if (t == 2) {
            ModSounds.play(this.spirit.level(), "spirit_charge", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 2.0F, 0.8F);
        }
        if (t == CLEAVE_LENGTH) {
            ModSounds.play(this.spirit.level(), "spirit_slash", this.spirit.getX(), this.spirit.getY() + 3.0D, this.spirit.getZ(), 2.0F, 0.7F);
        }
        // The impact is a one-tick circle of radius 3, centred 2.5 blocks ahead. Because it fires
        // once, it passes no hit set.
        if (t == 20) {
            Vec3 forward = forward();
            this.cleaveDir = forward;
            this.cleaveOrigin = this.spirit.position().add(forward.scale(2.5D));
            damageCircle(this.cleaveOrigin, 3.0D, BossSkillDamage.calculate(this.spirit, BossSkillConfig.Skill.SPIRIT_CLEAVE), 0.2D, null);
            ModSounds.play(this.spirit.level(), "spirit_impact", this.cleaveOrigin.x, this.cleaveOrigin.y, this.cleaveOrigin.z, 3.0F, 1.0F);
            this.spirit.level().broadcastEntityEvent(this.spirit, EVENT_CLEAVE);
        }
        // cleaveDir is a unit vector, so the fire point moves one block per tick: 1 block past the
        // origin at tick 21, 14 blocks at tick 34. The shared hits set lets each entity be struck
        // by the line only once.
        if (t > 20 && t <= 34) {
            Vec3 point = this.cleaveOrigin.add(this.cleaveDir.scale(t - 20));
            damageCircle(point, 1.6D, BossSkillDamage.calculate(this.spirit, BossSkillConfig.Skill.SPIRIT_CLEAVE_FIRE), 0.35D, this.hits);
            // The eruption sound plays every third step, at steps 1, 4, 7, 10 and 13.
            if ((t - 20) % 3 == 1) {
                ModSounds.play(this.spirit.level(), "spirit_erupt", point.x, point.y, point.z, 1.5F, 1.0F);
            }
        }
    }

    /**
     * Damages living entities inside a horizontal circle and within 2.5 blocks of the centre
     * vertically, then lifts each one straight up by lift. A null hitOnce disables deduplication.
     * Otherwise an id is recorded before the hurt call, so an entity whose hurt fails still counts
     * as hit.
     */
    private void damageCircle(Vec3 center, double radius, float amount, double lift, Set<Integer> hitOnce) {
        AABB box = new AABB(center, center).inflate(radius, 2.5D, radius);
        for (LivingEntity living : this.spirit.level().getEntitiesOfClass(LivingEntity.class, box, this.spirit::canBossSkillHit)) {
            Vec3 offset = living.position().subtract(center);
            if (offset.x * offset.x + offset.z * offset.z > radius * radius) {
                continue;
            }
            if (hitOnce != null && !hitOnce.add(living.getId())) {
                continue;
            }
            if (living.hurtOrSimulate(source(), amount)) {
                RebornMobEntity.applyBossKnockback(living, new Vec3(0.0D, lift, 0.0D));
            }
        }
    }

    // Rune summon: seven runes launched from a halo behind the boss.
    private void tickRunes(ServerLevel server, LivingEntity target) {
        int t = this.skillTicks;
        // Unlike the other skills, runes keep turning toward the target for the whole cast.
        this.spirit.faceBossTowards(target.getX(), target.getZ(), 10.0F);
        // At tick 10, seven runes leave a halo behind and above the boss along an arc from 15° to
        // 165° in 25° steps. For i = 0 the offset is about 2.51 to the right and 0.47 up, and i =
        // 6 mirrors it to the left. Each rune's velocity is 0.19 × its offset. The seventh spawn
        // argument grows by 3 per rune, from 14 to 32.
        if (t == 10) {
            Vec3 forward = forward();
            Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
            Vec3 halo = this.spirit.position().add(0.0D, 2.4D, 0.0D).subtract(forward.scale(0.6D));
            for (int i = 0; i < 7; i++) {
                double angle = Math.toRadians(15.0D + i * 25.0D);
                Vec3 offset = right.scale(Math.cos(angle) * 2.6D)
                        .add(0.0D, Math.sin(angle) * 1.8D, 0.0D)
                        .subtract(forward.scale(0.4D));
                SpiritSkillEntity.spawn(server, this.spirit, 1, halo, offset.scale(0.19D), 0.0D, 14 + i * 3, target);
            }
            ModSounds.play(server, "spirit_rune_summon", halo.x, halo.y, halo.z, 2.0F, 1.0F);
            server.broadcastEntityEvent(this.spirit, EVENT_RUNES);
        }
    }

    // Dash forward through the target, then a burst along the travelled path.
    private void tickDash(LivingEntity target) {
        // The boss turns quickly, at 20° per step, until the dash starts. The dash then follows
        // the facing, not the exact vector to the target.
        int t = this.skillTicks;
        if (t < DASH_START) {
            this.spirit.faceBossTowards(target.getX(), target.getZ(), 20.0F);
        }
        if (t == 2) {
            ModSounds.play(this.spirit.level(), "spirit_charge", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 1.5F, 1.2F);
        }
        // Overshoots the target by 4 blocks, clamped to 8 to 20. A target 10 blocks away gives 14
        // blocks over 8 ticks, or 1.75 per tick. The start point is stored on the entity, where
        // the burst at tick 30 and the client burst read it back.
        if (t == DASH_START) {
            Vec3 toward = target.position().subtract(this.spirit.position());
            double length = Mth.clamp(toward.horizontalDistance() + 4.0D, 8.0D, 20.0D);
            this.dashDir = forward();
            this.dashSpeed = length / (DASH_END - DASH_START);
            this.spirit.setBossSkillPoint(this.spirit.position());
            ModSounds.play(this.spirit.level(), "spirit_dash", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 2.0F, 1.0F);
        }
        // Each move tick, anything inside a box 1.5 blocks wider than the boss is hit. Because of
        // hits, that happens only once per dash.
        if (t >= DASH_START && t < DASH_END) {
            this.spirit.move(MoverType.SELF, new Vec3(this.dashDir.x * this.dashSpeed, -0.2D, this.dashDir.z * this.dashSpeed));
            AABB box = this.spirit.getBoundingBox().inflate(1.5D, 0.5D, 1.5D);
            for (LivingEntity living : this.spirit.level().getEntitiesOfClass(LivingEntity.class, box, this.spirit::canBossSkillHit)) {
                if (!this.hits.add(living.getId())) {
                    continue;
                }
                if (living.hurtOrSimulate(source(), BossSkillDamage.calculate(this.spirit, BossSkillConfig.Skill.SPIRIT_DASH))) {
                    Vec3 offset = living.position().subtract(this.spirit.position());
                    // Picks the sideways perpendicular that points toward the victim, so struck
                    // entities are flung off either side of the path.
                    Vec3 side = new Vec3(-this.dashDir.z, 0.0D, this.dashDir.x);
                    if (offset.dot(side) < 0.0D) {
                        side = side.reverse();
                    }
                    RebornMobEntity.applyBossKnockback(living, new Vec3(side.x * 0.5D, 0.2D, side.z * 0.5D));
                    living.hurtMarked = true;
                    ModSounds.play(this.spirit.level(), "spirit_slash_hit", living.getX(), living.getY(), living.getZ(), 1.5F, 0.9F);
                }
            }
        }
        // Motion is zeroed when the dash ends, and hits is cleared. The burst at tick 30 uses its
        // own distance test instead.
        if (t == DASH_END) {
            this.spirit.setDeltaMovement(Vec3.ZERO);
            this.hits.clear();
        }
        // Hits entities within 2 blocks of the start-to-end segment by projecting onto it and
        // clamping to the segment's ends. For path (10, 0, 0) and an entity at offset (5, 0, 1.5),
        // along is 0.5 and the squared distance is 2.25, which is at most 4, so it is hit. The
        // 0.0001 floor keeps the division finite if the boss never moved.
        if (t == 30) {
            Vec3 start = this.spirit.getBossSkillPoint();
            Vec3 end = this.spirit.position();
            Vec3 path = end.subtract(start);
            double lengthSqr = Math.max(0.0001D, path.x * path.x + path.z * path.z);
            AABB box = new AABB(start, end).inflate(2.0D, 2.5D, 2.0D);
            for (LivingEntity living : this.spirit.level().getEntitiesOfClass(LivingEntity.class, box, this.spirit::canBossSkillHit)) {
                Vec3 offset = living.position().subtract(start);
                double along = Mth.clamp((offset.x * path.x + offset.z * path.z) / lengthSqr, 0.0D, 1.0D);
                double dx = offset.x - path.x * along;
                double dz = offset.z - path.z * along;
                if (dx * dx + dz * dz <= 4.0D && living.hurtOrSimulate(source(), BossSkillDamage.calculate(this.spirit, BossSkillConfig.Skill.SPIRIT_DASH_BURST))) {
                    RebornMobEntity.applyBossKnockback(living, new Vec3(0.0D, 0.35D, 0.0D));
                    living.hurtMarked = true;
                }
            }
            // The eruption sound plays at the path's midpoint. The client draws the burst from
            // EVENT_DASH_BURST.
            Vec3 middle = start.add(end).scale(0.5D);
            ModSounds.play(this.spirit.level(), "spirit_erupt", middle.x, middle.y, middle.z, 3.0F, 0.8F);
            this.spirit.level().broadcastEntityEvent(this.spirit, EVENT_DASH_BURST);
        }
    }

    // Skyfall: eight falling strikes three ticks apart; the first lands on the
    // target, the rest scatter around its predicted position.
    private void tickSkyfall(ServerLevel server, LivingEntity target) {
        // The boss faces the target until tick 16. The flash at tick 18 marks the strikes to come.
        int t = this.skillTicks;
        if (t <= 16) {
            this.spirit.faceBossTowards(target.getX(), target.getZ(), 10.0F);
        }
        if (t == 2) {
            ModSounds.play(server, "spirit_charge", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 2.0F, 0.9F);
        }
        if (t == 18) {
            ModSounds.play(server, "spirit_sky_flash", this.spirit.getX(), this.spirit.getY() + 5.0D, this.spirit.getZ(), 3.0F, 1.0F);
            server.broadcastEntityEvent(this.spirit, EVENT_SKY_FLASH);
        }
        // Strikes come at ticks 22, 25, and so on up to 43, which gives indexes 0 through 7, eight
        // strikes in all.
        if (t >= 22 && t <= 43 && (t - 22) % 3 == 0) {
            int index = (t - 22) / 3;
            RandomSource random = this.spirit.getRandom();
            // Leads the target by 8 ticks of its current horizontal velocity.
            Vec3 lead = target.getDeltaMovement().multiply(8.0D, 0.0D, 8.0D);
            double x = target.getX() + lead.x;
            double z = target.getZ() + lead.z;
            // Strikes after the first land at a random angle, 2 to 6.5 blocks from the led point.
            // The first discards the lead and lands exactly on the target's current position.
            if (index > 0) {
                double angle = random.nextDouble() * Math.PI * 2.0D;
                double radius = 2.0D + random.nextDouble() * 4.5D;
                x += Math.cos(angle) * radius;
                z += Math.sin(angle) * radius;
            } else {
                x = target.getX();
                z = target.getZ();
            }
            // Searches for ground from 6 above the target. The strike spawns 14 blocks above that
            // ground, with groundY passed along.
            double groundY = this.spirit.findGroundY(x, target.getY() + 6.0D, z, 16.0D, target.getY());
            SpiritSkillEntity.spawn(server, this.spirit, 2,
                    new Vec3(x, groundY + 14.0D, z), Vec3.ZERO, groundY, 16, target);
        }
    }

    // Three expanding rings; each hits an entity once as it passes near ground level.
    private void tickNova() {
        int t = this.skillTicks;
        if (t == 2) {
            ModSounds.play(this.spirit.level(), "spirit_charge", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 2.0F, 0.7F);
        }
        // Each ring is timed by age = t − start. Its event id 116 + i goes out on its first tick,
        // and it is active for ages 0 to NOVA_LIFE.
        for (int i = 0; i < NOVA_STARTS.length; i++) {
            int age = t - NOVA_STARTS[i];
            if (age == 0) {
                ModSounds.play(this.spirit.level(), "spirit_nova", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 3.0F, 1.0F + i * 0.1F);
                this.spirit.level().broadcastEntityEvent(this.spirit, (byte) (EVENT_NOVA + i));
            }
            if (age < 0 || age > NOVA_LIFE) {
                continue;
            }
            // The ring radius is age × 0.9, so at age 10 it is 9 blocks.
            double radius = age * NOVA_SPEED;
            double groundY = this.spirit.getY();
            AABB box = this.spirit.getBoundingBox().inflate(radius + 1.0D, 2.0D, radius + 1.0D);
            for (LivingEntity living : this.spirit.level().getEntitiesOfClass(LivingEntity.class, box, this.spirit::canBossSkillHit)) {
                double dx = living.getX() - this.spirit.getX();
                double dz = living.getZ() - this.spirit.getZ();
                double distance = Math.sqrt(dx * dx + dz * dz);
                // Only entities within 1 block of the ring's edge horizontally, and no more than
                // 1.2 above the boss's feet, are hit. Being higher than that lets a ring pass
                // underneath.
                if (Math.abs(distance - radius) > 1.0D || living.getY() - groundY > 1.2D) {
                    continue;
                }
                // The id is added before the hurt call, so a failed hurt still uses up that ring's
                // hit on the entity.
                if (this.novaHits.get(i).add(living.getId())
                        && living.hurtOrSimulate(source(), BossSkillDamage.calculate(this.spirit, BossSkillConfig.Skill.SPIRIT_NOVA))) {
                    living.igniteForSeconds(3.0F);
                    // Outward push of about 0.4 whatever the distance, since (dx, dz) / distance
                    // is a unit vector. The 0.5 floor limits the push for entities at the centre.
                    double scale = 0.4D / Math.max(0.5D, distance);
                    RebornMobEntity.applyBossKnockback(living, new Vec3(dx * scale, 0.175D, dz * scale));
                    living.hurtMarked = true;
                }
            }
        }
    }

    /**
     * Enrage deals no damage. At tick 12 it shoves everything within 7 blocks outward at 0.7 with
     * 0.25 lift, and sends the enrage visuals.
     */
    private void tickEnrage() {
        if (this.skillTicks == 2) {
            ModSounds.play(this.spirit.level(), "spirit_charge", this.spirit.getX(), this.spirit.getY(), this.spirit.getZ(), 2.0F, 0.6F);
        }
        if (this.skillTicks == 12) {
            AABB box = this.spirit.getBoundingBox().inflate(7.0D, 3.0D, 7.0D);
            for (LivingEntity living : this.spirit.level().getEntitiesOfClass(LivingEntity.class, box, this.spirit::canBossSkillHit)) {
                Vec3 push = living.position().subtract(this.spirit.position());
                push = new Vec3(push.x, 0.0D, push.z).normalize().scale(0.7D);
                RebornMobEntity.applyBossKnockback(living, new Vec3(push.x, 0.25D, push.z));
            }
            ModSounds.play(this.spirit.level(), "spirit_enrage", this.spirit.getX(), this.spirit.getY() + 2.0D, this.spirit.getZ(), 4.0F, 1.0F);
            this.spirit.level().broadcastEntityEvent(this.spirit, EVENT_ENRAGE);
        }
    }

    // ------------------------------------------------------------------
    // Client: broadcast events + per-tick sustained visuals.
    // ------------------------------------------------------------------

    static boolean isEvent(byte id) {
        // Covers 110 to 119, including 117 and 118, which are the second and third nova rings.
        return id >= EVENT_SLASH_1 && id <= EVENT_ENRAGE;
    }

    /**
     * Runs the sustained client visuals for the skill the entity reports. A change of skill resets
     * the local clock and all start markers, so clientTicks restarts at 1, roughly tracking the
     * server's skillTicks.
     */
    void clientTick() {
        int skill = this.spirit.getSpiritSkill();
        if (skill != this.clientSkill) {
            this.clientSkill = skill;
            this.clientTicks = 0;
            this.clientCleaveStart = -100;
            for (int i = 0; i < this.clientNovaStarts.length; i++) {
                this.clientNovaStarts[i] = -100;
            }
        }
        this.clientTicks++;
        int t = this.clientTicks;
        Level level = this.spirit.level();
        RandomSource random = this.spirit.getRandom();
        Vec3 forward = forward();
        Vec3 pos = this.spirit.position();
        switch (skill) {
            case CLEAVE -> {
                // Embers gather above the boss until tick 18, ahead of the tick-20 impact.
                if (t < 18) {
                    gather(level, random, pos.add(forward.scale(-0.6D)).add(0.0D, 4.2D, 0.0D), 2.5D, 2);
                }
                // Each tick draws one step of the fire line, from distance age − 1 to age,
                // starting from where handleEvent saw the boss. A ring particle marks every second
                // step.
                int age = t - this.clientCleaveStart;
                if (age >= 1 && age <= CLEAVE_LENGTH) {
                    Vec3 from = this.clientCleaveOrigin.add(this.clientCleaveDir.scale(age - 1));
                    Vec3 point = this.clientCleaveOrigin.add(this.clientCleaveDir.scale(age));
                    GroundQuakeEffects.spawnQuakeLine(level, from.x, point.y, from.z, point.x, point.z, 1.2D, 0.35D, random);
                    flameColumn(level, random, point, 6);
                    if (age % 2 == 0) {
                        level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                                point.x, point.y + 0.1D, point.z, 1.8D, 8.0D, 0.0D);
                    }
                }
            }
            case RUNES -> {
                // Gathering stops at tick 10, when the server launches the runes.
                if (t < 10) {
                    gather(level, random, pos.add(forward.scale(-0.6D)).add(0.0D, 2.4D, 0.0D), 2.0D, 2);
                }
            }
            case DASH -> {
                // Every fourth tick up to the dash start, six warning markers are laid 3 to 18
                // blocks ahead. That covers the longest possible dash of 20 blocks only up to 18.
                if (t <= DASH_START && t % 4 == 0) {
                    for (double d = 3.0D; d <= 18.0D; d += 3.0D) {
                        level.addAlwaysVisibleParticle(ModParticles.SPIRIT_WARNING.get(), true,
                                pos.x + forward.x * d, pos.y + 0.1D, pos.z + forward.z * d, 1.2D, 6.0D, 0.0D);
                    }
                }
                // A trail streams backward on ticks 13 to 21, one tick beyond the server's last
                // move.
                if (t > DASH_START && t <= DASH_END + 1) {
                    for (int i = 0; i < 4; i++) {
                        level.addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                                pos.x + random.nextGaussian() * 0.4D,
                                pos.y + 0.5D + random.nextDouble() * 2.2D,
                                pos.z + random.nextGaussian() * 0.4D,
                                -forward.x * 0.15D, 0.02D, -forward.z * 0.15D);
                    }
                    level.addParticle(ParticleTypes.SOUL, pos.x, pos.y + 1.5D, pos.z, 0.0D, 0.03D, 0.0D);
                    level.addParticle(ModParticles.SPIRIT_SHARD.get(), pos.x, pos.y + 1.5D, pos.z,
                            random.nextGaussian() * 0.1D, 0.15D, random.nextGaussian() * 0.1D);
                }
            }
            case SKYFALL -> {
                // Gathers at the same point 5.4 above the boss that EVENT_SKY_FLASH later uses for
                // its beam.
                if (t < 18) {
                    gather(level, random, pos.add(forward.scale(0.3D)).add(0.0D, 5.4D, 0.0D), 2.5D, 2);
                }
            }
            case NOVA -> {
                // Two flame spirals rise around the boss until tick 20, which is the first ring's
                // start.
                if (t < 20) {
                    for (int i = 0; i < 2; i++) {
                        double angle = t * 0.5D + i * Math.PI;
                        level.addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                                pos.x + Math.cos(angle) * 1.8D, pos.y + t * 0.15D, pos.z + Math.sin(angle) * 1.8D,
                                0.0D, 0.05D, 0.0D);
                    }
                }
                for (int start : this.clientNovaStarts) {
                    int age = t - start;
                    if (age < 0 || age > NOVA_LIFE) {
                        continue;
                    }
                    double radius = age * NOVA_SPEED;
                    // Particle count grows with the radius but is clamped to 8 to 40. A 9-block
                    // ring gets 22. A random phase each tick keeps the dots from repeating the
                    // same spots.
                    int count = Mth.clamp((int) (radius * 2.5D), 8, 40);
                    double offset = random.nextDouble();
                    for (int i = 0; i < count; i++) {
                        double angle = (i + offset) / count * Math.PI * 2.0D;
                        level.addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                                pos.x + Math.cos(angle) * radius, pos.y + 0.2D, pos.z + Math.sin(angle) * radius,
                                0.0D, 0.06D, 0.0D);
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Scatters count flames around center with a Gaussian spread and sends each one 18% of its
     * offset back toward the center per tick, so they converge.
     */
    private static void gather(Level level, RandomSource random, Vec3 center, double spread, int count) {
        for (int i = 0; i < count; i++) {
            Vec3 from = center.add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread);
            Vec3 velocity = center.subtract(from).scale(0.18D);
            level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, from.x, from.y, from.z, velocity.x, velocity.y, velocity.z);
        }
    }

    /**
     * count flames rise from a jittered point, plus one shard thrown upward.
     */
    private static void flameColumn(Level level, RandomSource random, Vec3 point, int count) {
        for (int i = 0; i < count; i++) {
            level.addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                    point.x + random.nextGaussian() * 0.3D, point.y + 0.2D, point.z + random.nextGaussian() * 0.3D,
                    0.0D, 0.25D + random.nextDouble() * 0.25D, 0.0D);
        }
        level.addParticle(ModParticles.SPIRIT_SHARD.get(), point.x, point.y + 0.3D, point.z,
                random.nextGaussian() * 0.1D, 0.45D, random.nextGaussian() * 0.1D);
    }

    /**
     * Plays one-shot visuals for a broadcast event. The cleave and nova cases also store start
     * times that clientTick turns into the sustained fire line and rings.
     */
    void handleEvent(byte id) {
        Level level = this.spirit.level();
        RandomSource random = this.spirit.getRandom();
        Vec3 forward = forward();
        Vec3 pos = this.spirit.position();
        float yaw = this.spirit.yBodyRot;
        // The second slash sets the mirror flag on its arc particles and flips sweep, which
        // reverses which side the flame fan spans and the direction its flames drift.
        if (id == EVENT_SLASH_1 || id == EVENT_SLASH_2) {
            double mirror = 0.0D;
            double sweep = 1.0D;
            if (id == EVENT_SLASH_2) {
                mirror = 1.0D;
                sweep = -1.0D;
            }
            Vec3 center = pos.add(forward.scale(1.0D)).add(0.0D, 1.3D, 0.0D);
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_SLASH.get(), true,
                    center.x, center.y, center.z, 4.5D, yaw, mirror);
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_SLASH.get(), true,
                    center.x, center.y - 0.25D, center.z, 3.8D, yaw, mirror);
            Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
            // Sixteen flames at 12° steps from -90° to +90° (i = 15), placed 4.5 blocks out, each
            // drifting along the arc's tangent.
            for (int i = 0; i < 16; i++) {
                double angle = Math.toRadians(-90.0D + i * 12.0D);
                Vec3 dir = forward.scale(Math.cos(angle)).add(right.scale(Math.sin(angle) * sweep));
                Vec3 at = pos.add(dir.scale(4.5D)).add(0.0D, 1.3D, 0.0D);
                Vec3 tangent = new Vec3(-dir.z, 0.0D, dir.x).scale(-0.25D * sweep);
                level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, at.x, at.y, at.z, tangent.x, 0.02D, tangent.z);
            }
        } else if (id == EVENT_CLEAVE) {
            // The origin is recomputed from the client's own position and facing, matching the
            // server's 2.5-block offset. The current clientTicks becomes the fire line's start.
            Vec3 origin = pos.add(forward.scale(2.5D));
            this.clientCleaveOrigin = origin;
            this.clientCleaveDir = forward;
            this.clientCleaveStart = this.clientTicks;
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                    origin.x, origin.y + 0.15D, origin.z, 5.0D, 12.0D, 0.0D);
            GroundQuakeEffects.spawnQuakeRing(level, origin.x, origin.y, origin.z, 0.0D, 2.8D, 0.35D, random);
            flameColumn(level, random, origin, 16);
            level.addParticle(ParticleTypes.EXPLOSION, origin.x, origin.y + 0.5D, origin.z, 0.0D, 0.0D, 0.0D);
        } else if (id == EVENT_RUNES) {
            // The same halo point the server launches runes from: 0.6 behind and 2.4 up.
            Vec3 halo = pos.add(forward.scale(-0.6D)).add(0.0D, 2.4D, 0.0D);
            for (int i = 0; i < 24; i++) {
                level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, halo.x, halo.y, halo.z,
                        random.nextGaussian() * 0.2D, random.nextGaussian() * 0.2D, random.nextGaussian() * 0.2D);
            }
            for (int i = 0; i < 6; i++) {
                level.addParticle(ModParticles.RUNESEFFECT.get(),
                        halo.x + random.nextGaussian(), halo.y + random.nextGaussian() * 0.5D, halo.z + random.nextGaussian(),
                        0.0D, 0.05D, 0.0D);
            }
        } else if (id == EVENT_DASH_BURST) {
            // Reads back the start point the server stored at DASH_START. Flame markers are placed
            // every 1.5 blocks along the path, and the 0.01 floor means a zero-length path still
            // draws one marker at the start.
            Vec3 start = this.spirit.getBossSkillPoint();
            Vec3 path = pos.subtract(start);
            double length = path.horizontalDistance();
            GroundQuakeEffects.spawnQuakeLine(level, start.x, pos.y, start.z, pos.x, pos.z, 1.5D, 0.4D, random);
            for (double d = 0.0D; d <= length; d += 1.5D) {
                Vec3 point = start.add(path.scale(d / Math.max(0.01D, length)));
                flameColumn(level, random, new Vec3(point.x, pos.y, point.z), 5);
                level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                        point.x, pos.y + 0.12D, point.z, 2.2D, 10.0D, 0.0D);
            }
        } else if (id == EVENT_SKY_FLASH) {
            // A beam climbs 20 blocks from the gather point, with a wide ring 14 blocks above it
            // and a smaller ring at the boss's feet.
            Vec3 tip = pos.add(forward.scale(0.3D)).add(0.0D, 5.4D, 0.0D);
            for (int i = 0; i < 40; i++) {
                level.addParticle(ParticleTypes.END_ROD, tip.x + random.nextGaussian() * 0.15D,
                        tip.y + i * 0.5D, tip.z + random.nextGaussian() * 0.15D, 0.0D, 0.3D, 0.0D);
            }
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                    tip.x, tip.y + 14.0D, tip.z, 12.0D, 30.0D, 0.0D);
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                    pos.x, pos.y + 0.15D, pos.z, 6.0D, 14.0D, 0.0D);
        } else if (id >= EVENT_NOVA && id < EVENT_NOVA + NOVA_STARTS.length) {
            // The event id minus EVENT_NOVA picks the ring whose start time is stored.
            this.clientNovaStarts[id - EVENT_NOVA] = this.clientTicks;
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                    pos.x, pos.y + 0.15D, pos.z, 16.2D, 18.0D, 1.0D);
            GroundQuakeEffects.spawnQuakeRing(level, pos.x, pos.y, pos.z, 0.0D, 2.0D, 0.3D, random);
        } else if (id == EVENT_ENRAGE) {
            // Two rings, at the feet and at chest height, plus a radial burst of flames and
            // shards.
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                    pos.x, pos.y + 0.15D, pos.z, 9.0D, 16.0D, 0.0D);
            level.addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true,
                    pos.x, pos.y + 2.0D, pos.z, 6.0D, 12.0D, 0.0D);
            for (int i = 0; i < 40; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0D;
                level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, pos.x, pos.y + 1.0D + random.nextDouble() * 2.0D, pos.z,
                        Math.cos(angle) * 0.4D, random.nextDouble() * 0.2D, Math.sin(angle) * 0.4D);
            }
            for (int i = 0; i < 12; i++) {
                level.addParticle(ModParticles.SPIRIT_SHARD.get(), pos.x, pos.y + 2.0D, pos.z,
                        random.nextGaussian() * 0.25D, 0.4D + random.nextDouble() * 0.3D, random.nextGaussian() * 0.25D);
            }
        }
    }

    /**
     * AI goal that drives the skill system, claiming both movement and look so other goals with
     * those flags cannot steer the boss while it fights.
     */
    static final class CombatGoal extends Goal {
        private final RebornMobEntity spirit;

        CombatGoal(RebornMobEntity spirit) {
            this.spirit = spirit;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Active only while a target exists and is alive. canContinueToUse repeats the same
            // test, so losing the target ends the goal.
            LivingEntity target = this.spirit.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return this.canUse();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Skill timings are counted in ticks, so the goal needs tick() on every server tick.
            return true;
        }

        @Override
        public void stop() {
            // Clears any running skill when the goal ends, so an interrupted cast does not
            // continue when the goal starts again.
            this.spirit.getSpiritCombat().stop();
            this.spirit.getNavigation().stop();
        }

        @Override
        public void tick() {
            this.spirit.getSpiritCombat().tick(this.spirit.getTarget());
        }
    }
}
