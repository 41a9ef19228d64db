/*
 * Drives one short-lived, physics-free entity that acts as either a homing rune or a falling
 * greatsword, chosen each tick from the synced kind value. The static spawn method fills the
 * synced kind, ground height and delay before the entity joins the level. It also records the
 * owner's id, a snapshot of the owner's attack damage and an optional target. Both sides advance
 * the entity every tick. The server moves it, tests hits, deals damage and broadcasts entity event
 * 1 (sword landing) or 2 (rune burst); the client draws trail particles and, on those events, the
 * impact effects. The entity is never saved with the level.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 幽光技能的共用实体 —— 按 {@link #KIND} 分流：
 *
 * <p>{@link #RUNE} 符文（滞空 → 追踪飞行）：命中 / 撞块 / 逾时均爆成幽光环。<br>
 * {@link #SWORD} 大剑（自高处落下 → 砸地造成范围伤害与击退 → 插地停留 → 淡出消失）。
 */
public class SpiritSkillEntity extends Entity {

    /**
     * Kind codes stored in the synced KIND value; tick treats every value other than SWORD as a
     * rune.
     */
    public static final int RUNE = 1;
    public static final int SWORD = 2;

    /** 大剑起落高度（相对地面）。 */
    public static final double SWORD_HEIGHT = 14.0;
    /** 大剑每 tick 下落距离。 */
    public static final double SWORD_FALL_SPEED = 1.6;
    /** 落地后停留的 tick 数。 */
    public static final int SWORD_STAY = 24;
    /** 落地后向地下沉的深度（入土感）。 */
    public static final double SWORD_SINK = 1.0;

    /**
     * Synced so the client takes the same tick branch as the server; it defaults to RUNE.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(SpiritSkillEntity.class,
            EntityDataSerializers.INT);
    /**
     * World Y of the ground the sword falls toward; it is stored as a float, so the double passed
     * to spawn loses precision.
     */
    private static final EntityDataAccessor<Float> GROUND_Y = SynchedEntityData.defineId(SpiritSkillEntity.class,
            EntityDataSerializers.FLOAT);
    /**
     * Ticks the entity waits before acting: the rune's hover time, or how long the sword stays at
     * full height. The rune's launch tick and the sword's landing tick both count from it.
     */
    private static final EntityDataAccessor<Integer> DELAY = SynchedEntityData.defineId(SpiritSkillEntity.class,
            EntityDataSerializers.INT);

    /** 施放者——命中时按它的攻击力算伤害。 */
    private int ownerId = -1;
    /**
     * Copied from the owner at spawn, so damage uses the value the owner had when the skill was
     * cast, not at impact.
     */
    private double ownerAttackDamage;
    /** 符文锁定的目标；-1 = 出手时朝 Z+ 直飞。 */
    private int targetId = -1;

    public SpiritSkillEntity(EntityType<? extends SpiritSkillEntity> type, Level level) {
        super(type, level);
        // With physics off, no collision movement runs, and every position change in this class
        // comes from explicit setPos calls.
        this.noPhysics = true;
    }

    /** 召唤一枚。{@code velocity} 为初始速度；{@code delay} 为滞空 tick 数。 */
    public static SpiritSkillEntity spawn(ServerLevel level, LivingEntity owner, int kind, Vec3 pos, Vec3 velocity,
            double groundY, int delay, LivingEntity target) {
        // Creation may fail, and the null is passed straight back to the caller; owner must not be
        // null, because its id is read below.
        SpiritSkillEntity entity = ModEntities.SPIRIT_SKILL.get().create(level, EntitySpawnReason.TRIGGERED);
        if (entity == null) {
            return null;
        }
        // Synced values are written before addFreshEntity, so they are already set when the entity
        // is first sent to clients.
        entity.getEntityData().set(KIND, kind);
        entity.getEntityData().set(GROUND_Y, (float) groundY);
        entity.getEntityData().set(DELAY, delay);
        entity.ownerId = owner.getId();
        entity.ownerAttackDamage = BossSkillDamage.attackDamage(owner);
        if (target != null) {
            entity.targetId = target.getId();
        }
        entity.setPos(pos.x, pos.y, pos.z);
        entity.setDeltaMovement(velocity);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Refuses all damage, so attacks cannot destroy a rune or sword.
     */
    @Override
    public boolean hurtServer(ServerLevel server, DamageSource source, float amount) {
        return false;
    }

    /**
     * Registers the three synced values with their defaults; a kind never set in spawn behaves as
     * a rune.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, RUNE);
        builder.define(GROUND_Y, 0F);
        builder.define(DELAY, 0);
    }

    public int getKind() {
        return this.getEntityData().get(KIND);
    }

    public float getGroundY() {
        return this.getEntityData().get(GROUND_Y);
    }

    public int getDelay() {
        return this.getEntityData().get(DELAY);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.getKind() == SWORD) {
            this.tickSword();
        } else {
            this.tickRune();
        }
    }

    /**
     * 符文：滞空窗口内减速漂浮；窗口满时朝目标出手，此后一段时间内向目标小幅修正方向；
     * 服务端逐 tick 检测方块与实体碰撞，命中、撞块或逾时即爆开。
     */
    private void tickRune() {
        int delay = this.getDelay();
        Vec3 velocity = this.getDeltaMovement();
        // Hover phase, run on both sides: speed shrinks by a factor of 0.82 per tick, so a speed
        // of 1.0 drops to about 0.37 after five ticks, and no collision is checked yet.
        if (this.tickCount < delay) {
            velocity = velocity.scale(0.82);
            this.setDeltaMovement(velocity);
            this.setPos(this.getX() + velocity.x, this.getY() + velocity.y, this.getZ() + velocity.z);
            if (this.level().isClientSide() && this.tickCount % 3 == 0) {
                this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                        this.getX() + (this.random.nextDouble() - 0.5) * 0.6,
                        this.getY() + (this.random.nextDouble() - 0.5) * 0.6,
                        this.getZ() + (this.random.nextDouble() - 0.5) * 0.6,
                        0.0, 0.02, 0.0);
            }
            return;
        }
        // Aiming, homing and hit tests happen only on the server; the client just moves along the
        // current motion and leaves a trail.
        if (!this.level().isClientSide()) {
            Entity target = this.level().getEntity(this.targetId);
            // Exactly on the tick the hover ends, the rune picks a direction at a fixed speed of
            // 0.95 blocks per tick, aimed at 0.6 of the target's height above its feet.
            if (this.tickCount == delay) {
                // 出手：无目标 = 朝 Z+ 方向。
                Vec3 aim = this.position().add(0.0, 0.0, 1.0);
                if (target instanceof LivingEntity living && living.isAlive()) {
                    aim = living.position().add(0.0, living.getBbHeight() * 0.6, 0.0);
                }
                velocity = aim.subtract(this.position()).normalize().scale(0.95);
                this.setDeltaMovement(velocity);
                ModSounds.play(this.level(), "spirit_rune_launch", this.getX(), this.getY(), this.getZ(), 1.2f, 1.0f);
            } else if (this.tickCount < delay + 22 && target instanceof LivingEntity living && living.isAlive()) {
                // 追踪窗口：保持速率不变，方向朝目标当前位置插值 0.1。
                Vec3 want = living.position().add(0.0, living.getBbHeight() * 0.6, 0.0)
                        .subtract(this.position()).normalize().scale(velocity.length());
                // Blending 10% toward the target's current direction each tick turns the rune
                // gradually. Homing runs for ticks delay+1 through delay+21 and stops if the
                // target dies.
                velocity = velocity.lerp(want, 0.1);
                this.setDeltaMovement(velocity);
            }
            // This tick's swept segment is first clipped against block colliders, so the entity
            // search below stops at the first wall instead of reaching targets behind it.
            Vec3 start = this.position();
            Vec3 end = start.add(velocity);
            BlockHitResult block = this.level().clip(new net.minecraft.world.level.ClipContext(start, end,
                    net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
            if (block.getType() != HitResult.Type.MISS) {
                end = block.getLocation();
            }
            // Entities are searched along the clipped segment, inside the motion-swept box grown
            // by 0.6, with each candidate's box grown by 0.3; canHit drops the owner and every
            // RebornMobEntity.
            EntityHitResult hit = ProjectileUtil.getEntityHitResult(this.level(), this, start, end,
                    this.getBoundingBox().expandTowards(velocity).inflate(0.6), this::canHit, 0.3F);
            // An entity hit wins over a block hit on the same tick: damage is dealt once, and the
            // rune bursts where the segment met the entity.
            if (hit != null) {
                hit.getEntity().hurtOrSimulate(this.skillDamage(), this.skillDamageAmount(BossSkillConfig.Skill.SPIRIT_RUNE));
                this.burst(hit.getLocation());
                return;
            }
            // Otherwise it bursts at the wall point, or in mid-air once more than 80 ticks have
            // passed since launch, so a rune that misses cannot fly on indefinitely.
            if (block.getType() != HitResult.Type.MISS || this.tickCount > delay + 80) {
                this.burst(end);
                return;
            }
        } else {
            this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(),
                    velocity.x * -0.05, 0.0, velocity.z * -0.05);
            if (this.tickCount % 2 == 0) {
                this.level().addParticle(ModParticles.SPIRIT_SHARD.get(), this.getX(), this.getY(), this.getZ(),
                        velocity.x * -0.1, 0.05, velocity.z * -0.1);
            }
        }
        // Reached on both sides when no burst happened; the position advances by the full motion
        // vector, after any launch or homing change.
        this.setPos(this.getX() + velocity.x, this.getY() + velocity.y, this.getZ() + velocity.z);
    }

    /**
     * 大剑：客户端显示落点警告圈与粒子；服务端在落地那一 tick 对范围内目标结算一次伤害与击退，
     * 停留 {@link #SWORD_STAY} tick 后移除。
     */
    private void tickSword() {
        int delay = this.getDelay();
        int landTick = this.getSwordLandTick();
        // The sword's height depends only on tickCount, delay and ground height, so both sides
        // compute the same drop without using motion.
        this.setPos(this.getX(), this.getSwordY(this.tickCount), this.getZ());
        if (this.level().isClientSide()) {
            if (this.tickCount == 1) {
                // 落点警告，持续到落地。
                this.level().addAlwaysVisibleParticle(ModParticles.SPIRIT_WARNING.get(), true,
                        this.getX(), this.getGroundY() + 0.1, this.getZ(), 3.2, landTick - 1, 0.0);
            }
            // Trail flames spawn every second tick while the sword falls, 4 blocks above the
            // entity position.
            if (this.tickCount < landTick && this.tickCount % 2 == 0) {
                this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                        this.getX() + (this.random.nextDouble() - 0.5), this.getY() + 4.0,
                        this.getZ() + (this.random.nextDouble() - 0.5),
                        0.0, 0.05, 0.0);
            }
            // Embers appear every fourth tick from just after landing until 6 ticks before the
            // stay ends, which is about when the fade-out starts.
            if (this.tickCount > landTick && this.tickCount < landTick + SWORD_STAY - 6
                    && this.tickCount % 4 == 0) {
                // 插地余烬：剑身周围幽光上飘。
                this.level().addParticle(ParticleTypes.SOUL,
                        this.getX() + (this.random.nextDouble() - 0.5) * 1.4,
                        this.getGroundY() + 0.2,
                        this.getZ() + (this.random.nextDouble() - 0.5) * 1.4,
                        0.0, 0.04, 0.0);
            }
            return;
        }
        // The fall sound plays once, at the top position, on the last tick before the descent.
        if (this.tickCount == delay) {
            ModSounds.play(this.level(), "spirit_sword_fall", this.getX(), this.getGroundY() + SWORD_HEIGHT, this.getZ(), 2.0f, 1.0f);
        }
        // Damage is settled only on the landing tick, so each entity in range is hit once per
        // sword; with delay 10, landing is on tick 19.
        if (this.tickCount == landTick) {
            Vec3 center = new Vec3(this.getX(), this.getGroundY(), this.getZ());
            // The box of 3.2 by 3.0 by 3.2 around the ground point narrows the search. The
            // squared-distance test then keeps only entities whose feet are within 3.4 blocks,
            // trimming box corners that reach about 4.5 blocks horizontally.
            AABB box = new AABB(center, center).inflate(3.2, 3.0, 3.2);
            for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
                if (living.position().distanceToSqr(center) <= 3.4 * 3.4) {
                    living.hurtOrSimulate(this.skillDamage(), this.skillDamageAmount(BossSkillConfig.Skill.SPIRIT_SWORD));
                    RebornMobEntity.applyBossKnockback(living, new Vec3(0.0, 0.25, 0.0));
                    // Setting hurtMarked makes the server send the knockback motion to the client.
                    living.hurtMarked = true;
                }
            }
            ModSounds.play(this.level(), "spirit_sword_impact", this.getX(), this.getGroundY(), this.getZ(), 2.5f, 1.0f);
            // Event 1 tells clients to draw the landing rings, quake and debris in
            // handleEntityEvent.
            this.level().broadcastEntityEvent(this, (byte) 1);
        }
        // Removal happens on the first tick after the stay, e.g. tick 44 when landing was on tick
        // 19.
        if (this.tickCount > landTick + SWORD_STAY) {
            this.discard();
        }
    }

    /** 落地 tick：滞空结束后下落 {@link #SWORD_HEIGHT} 所需的 tick 数（向上取整）。 */
    public int getSwordLandTick() {
        // With the shown constants this is delay + ceil(8.75) = delay + 9.
        return this.getDelay() + Mth.ceil(SWORD_HEIGHT / SWORD_FALL_SPEED);
    }

    /** 大剑 Y：滞空时停在地面上方 {@link #SWORD_HEIGHT}，之后匀速下落，最低沉到地面下 {@link #SWORD_SINK}。 */
    public double getSwordY(float t) {
        float fallTime = t - this.getDelay();
        // Zero or negative fall time covers the hover, including the delay tick itself, so the
        // sword starts dropping only from tick delay+1.
        if (fallTime <= 0F) {
            return this.getGroundY() + SWORD_HEIGHT;
        }
        // On the landing tick fallTime = 9 the sword is 0.4 below ground (14 - 14.4). From
        // fallTime = 10 on it is clamped to SWORD_SINK, 1.0 below ground.
        return Math.max(this.getGroundY() - SWORD_SINK, this.getGroundY() + SWORD_HEIGHT - fallTime * SWORD_FALL_SPEED);
    }

    /** 透明度：前 6 tick 淡入，消失前最后 8 tick 淡出。 */
    public float getSwordAlpha(float partialTick) {
        // Uses the interpolated age so the fade changes smoothly between ticks; alpha reaches zero
        // at landTick + SWORD_STAY, one tick before the server removes the sword.
        float life = this.tickCount + partialTick;
        float end = this.getSwordLandTick() + SWORD_STAY;
        if (life < 6F) {
            return life / 6F;
        }
        // The clamp holds alpha at zero for frames drawn after the end time; with landing on tick
        // 19, the fade runs from tick 35 to 43.
        if (life > end - 8F) {
            return Mth.clamp((end - life) / 8F, 0F, 1F);
        }
        return 1F;
    }

    /**
     * Called only from the server branch of the rune tick: it moves to the impact point, plays the
     * hit sound there, broadcasts event 2, then discards the rune.
     */
    private void burst(Vec3 pos) {
        this.setPos(pos.x, pos.y, pos.z);
        ModSounds.play(this.level(), "spirit_rune_hit", pos.x, pos.y, pos.z, 1.5f, 1.0f);
        this.level().broadcastEntityEvent(this, (byte) 2);
        this.discard();
    }

    /**
     * One target filter for both kinds: the entity must be alive and pickable, and neither the
     * caster (matched by id) nor any RebornMobEntity.
     */
    private boolean canHit(Entity entity) {
        return entity.isAlive() && entity.isPickable() && entity.getId() != this.ownerId && !(entity instanceof RebornMobEntity);
    }

    /**
     * The owner is looked up again at hit time and may already be gone; the damage snapshot taken
     * at spawn is passed alongside it.
     */
    private float skillDamageAmount(BossSkillConfig.Skill skill) {
        return BossSkillDamage.calculate(this.level().getEntity(this.ownerId), this.ownerAttackDamage, skill);
    }

    /**
     * Indirect magic damage, with this entity as the direct source and the owner, looked up at hit
     * time, as the attacker.
     */
    private net.minecraft.world.damagesource.DamageSource skillDamage() {
        return this.damageSources().indirectMagic(this, this.level().getEntity(this.ownerId));
    }

    @Override
    public void handleEntityEvent(byte id) {
        RandomSource random = this.random;
        // Handles the event bytes the server broadcasts: 1 is the sword landing, 2 is the rune
        // burst, and any other byte goes to the default handler.
        switch (id) {
            case 1 -> {
                // 大剑落地：两圈幽光环 + 地震波纹 + 四散的火焰与碎片。
                double gy = this.getGroundY() + 0.15;
                this.level().addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true, this.getX(), gy, this.getZ(), 4.5, 12.0, 0.0);
                this.level().addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true, this.getX(), gy + 0.05, this.getZ(), 2.5, 8.0, 0.0);
                GroundQuakeEffects.spawnQuakeRing(this.level(), this.getX(), this.getGroundY(), this.getZ(), 0.8, 2.6, 0.3, random);
                for (int i = 0; i < 20; i++) {
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                            this.getX(), gy + 0.3, this.getZ(),
                            Math.cos(angle) * 0.25, 0.15 + random.nextDouble() * 0.25, Math.sin(angle) * 0.25);
                }
                for (int i = 0; i < 10; i++) {
                    this.level().addParticle(ModParticles.SPIRIT_SHARD.get(), this.getX(), gy + 0.5, this.getZ(),
                            random.nextGaussian() * 0.2, 0.4 + random.nextDouble() * 0.3, random.nextGaussian() * 0.2);
                }
            }
            // Rune burst: one small ring at the entity position, plus ten flames scattered with
            // Gaussian speeds.
            case 2 -> {
                this.level().addAlwaysVisibleParticle(ModParticles.SPIRIT_RING.get(), true, this.getX(), this.getY(), this.getZ(), 1.6, 6.0, 0.0);
                for (int i = 0; i < 10; i++) {
                    this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                            this.getX(), this.getY(), this.getZ(),
                            random.nextGaussian() * 0.12, random.nextGaussian() * 0.12, random.nextGaussian() * 0.12);
                }
            }
            default -> super.handleEntityEvent(id);
        }
    }

    /**
     * Renders while the squared distance is under 128 squared, that is, within 128 blocks.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 128.0 * 128.0;
    }

    /**
     * Never written to world saves, which is why both save hooks below are empty.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
    }

    /**
     * Uses the standard add-entity packet; kind, ground height and delay reach the client through
     * synced entity data.
     */
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return new ClientboundAddEntityPacket(this, entity);
    }
}
