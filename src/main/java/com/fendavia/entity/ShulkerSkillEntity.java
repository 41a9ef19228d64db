/*
 * A short-lived boss attack entity that comes in three kinds: a homing orb, a falling shard and a
 * delayed ground vine. The static spawn method runs on the server. It stores the kind and delay in
 * synced data and keeps the owner id, a snapshot of the owner's attack damage and an optional
 * target id in plain fields. Each tick branches on kind. Projectiles move by their own velocity,
 * sweep for block and entity hits on the server and burst on contact. A vine waits out its delay,
 * strikes one column once, then lingers. The server reports bursts and strikes through entity
 * events, which clients turn into particles.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class ShulkerSkillEntity extends Entity {

    /**
     * Kind codes stored in KIND; any value other than VINE takes the projectile path, and only ORB
     * homes and levitates.
     */
    public static final int ORB = 1;
    public static final int SHARD = 2;
    public static final int VINE = 3;

    /**
     * Ticks the vine lingers after striking; the slowness it applies lasts VINE_HOLD + 10 = 50
     * ticks.
     */
    public static final int VINE_HOLD = 40;
    public static final float VINE_HEIGHT = 3.0F;

    /**
     * Synced so clients can choose particles and time the vine height without the server-only
     * fields below.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(ShulkerSkillEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DELAY = SynchedEntityData.defineId(ShulkerSkillEntity.class, EntityDataSerializers.INT);

    /**
     * Entities are looked up by id on each use, so an owner or target that has despawned simply
     * resolves to null.
     */
    private int ownerId = -1;
    /**
     * Snapshot taken at spawn, so damage still has a base value if the owner is gone when the hit
     * lands.
     */
    private double ownerAttackDamage;
    private int targetId = -1;
    private boolean silent;

    public ShulkerSkillEntity(EntityType<? extends ShulkerSkillEntity> type, Level level) {
        super(type, level);
        // Collision is handled by the manual clip and sweep in tickProjectile, and movement is
        // applied with setPos.
        this.noPhysics = true;
    }

    public static void spawn(ServerLevel level, LivingEntity owner, int kind, Vec3 pos, Vec3 velocity, int delay, LivingEntity target, boolean silent) {
        ShulkerSkillEntity entity = ModEntities.SHULKER_SKILL.get().create(level, EntitySpawnReason.TRIGGERED);
        // The entity type's create can return null, in which case nothing spawns.
        if (entity == null) return;
        entity.entityData.set(KIND, kind);
        entity.entityData.set(DELAY, delay);
        entity.ownerId = owner.getId();
        entity.ownerAttackDamage = BossSkillDamage.attackDamage(owner);
        if (target != null) entity.targetId = target.getId();
        entity.silent = silent;
        entity.setPos(pos.x, pos.y, pos.z);
        entity.setDeltaMovement(velocity);
        // Rotation is set before the entity is added, so it starts out facing along its velocity.
        entity.faceVelocity();
        level.addFreshEntity(entity);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Always refuses damage, so attacks cannot destroy the skill.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, ORB);
        builder.define(DELAY, 0);
    }

    public int getKind() {
        return this.entityData.get(KIND);
    }

    public int getDelay() {
        return this.entityData.get(DELAY);
    }

    @Override
    public void tick() {
        super.tick();
        if (getKind() == VINE) {
            tickVine();
        } else {
            tickProjectile();
        }
    }

    private void tickProjectile() {
        boolean orb = getKind() == ORB;
        Vec3 velocity = getDeltaMovement();

        if (!level().isClientSide()) {
            Entity homing = level().getEntity(this.targetId);
            // Homing runs only from tick 7 to tick 69, giving the orb a straight launch and a
            // fixed aim afterwards.
            if (orb && tickCount > 6 && tickCount < 70 && homing instanceof LivingEntity target && target.isAlive()) {
                // The aim point is the target's mid-height at speed 0.42. Each tick the velocity
                // moves 8% toward it: (0.42,0,0) toward (0,0,0.42) becomes (0.3864,0,0.0336).
                Vec3 want = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D).subtract(position()).normalize().scale(0.42D);
                velocity = velocity.lerp(want, 0.08D);
                setDeltaMovement(velocity);
            }
            if (!orb) {
                // Shards lose 0.015 of vertical speed per tick, giving them a falling arc.
                velocity = velocity.subtract(0.0D, 0.015D, 0.0D);
                setDeltaMovement(velocity);
            }

            Vec3 from = position();
            Vec3 to = from.add(velocity);
            // Cutting the segment at the block surface keeps the entity sweep from hitting
            // anything behind a wall.
            BlockHitResult blockHit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (blockHit.getType() != HitResult.Type.MISS) {
                to = blockHit.getLocation();
            }

            // The search box covers this tick's full travel plus a 0.4 margin, and each
            // candidate's box is grown by 0.3.
            EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, from, to, getBoundingBox().expandTowards(velocity).inflate(0.4D), this::canHit, 0.3F);
            if (entityHit != null && entityHit.getEntity() instanceof LivingEntity target) {
                if (orb) {
                    target.hurtOrSimulate(skillDamage(), skillDamageAmount(BossSkillConfig.Skill.SHULKER_ORB));
                    target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 30, 0));
                } else {
                    target.hurtOrSimulate(skillDamage(), skillDamageAmount(BossSkillConfig.Skill.SHULKER_SHARD));
                }
                burst(entityHit.getLocation());
                // Returning skips the move below, since burst has already placed and discarded the
                // entity.
                return;
            }
            // A projectile that hits nothing bursts where it is after 100 ticks.
            if (blockHit.getType() != HitResult.Type.MISS || tickCount > 100) {
                burst(to);
                return;
            }
        } else {
            if (orb) {
                level().addParticle(ModParticles.SHULKER_SPARK.get(), getX(), getY(), getZ(), velocity.x * -0.1D, 0.0D, velocity.z * -0.1D);
                if (tickCount % 2 == 0) {
                    level().addParticle(ParticleTypes.END_ROD, getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
                }
            } else if (tickCount % 2 == 0) {
                level().addParticle(ModParticles.SHULKER_SPARK.get(), getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
            }
        }

        // Runs on both sides; clients advance the entity with the delta movement they hold.
        setPos(getX() + velocity.x, getY() + velocity.y, getZ() + velocity.z);
        faceVelocity();
    }

    private void burst(Vec3 at) {
        setPos(at.x, at.y, at.z);
        // Orbs always play the hit sound, while shards play it one time in three.
        if (getKind() == ORB || this.random.nextInt(3) == 0) {
            ModSounds.play(level(), "shulker_orb_hit", at.x, at.y, at.z, 1.0F, 1.0F);
        }
        // Event 1 makes clients show the ring and spark burst in handleEntityEvent.
        level().broadcastEntityEvent(this, (byte) 1);
        discard();
    }

    private void tickVine() {
        int delay = getDelay();
        // With delay 20 the vine strikes at tick 20 and is discarded at tick 61.
        int end = delay + VINE_HOLD;
        if (level().isClientSide()) {
            if (tickCount == 1) {
                // The warning particle gets the delay as a parameter, with a floor of 4.
                level().addAlwaysVisibleParticle(ModParticles.SHULKER_WARNING.get(), true, getX(), getY() + 0.1D, getZ(), 1.6D, Math.max(4, delay), 0.0D);
            }
            if (tickCount < delay && tickCount % 3 == 0) {
                level().addParticle(ParticleTypes.COMPOSTER, getX() + (this.random.nextDouble() - 0.5D) * 1.5D, getY() + 0.2D, getZ() + (this.random.nextDouble() - 0.5D) * 1.5D, 0.0D, 0.05D, 0.0D);
            }
            return;
        }
        // Matching the exact tick means each vine strikes at most once.
        if (tickCount == delay) {
            // A 2.8 by 2.8 footprint centred on the vine, reaching VINE_HEIGHT blocks up.
            AABB box = new AABB(position(), position()).inflate(1.4D, 0.0D, 1.4D).expandTowards(0.0D, VINE_HEIGHT, 0.0D);
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
                target.hurtOrSimulate(skillDamage(), skillDamageAmount(BossSkillConfig.Skill.SHULKER_VINE));
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, VINE_HOLD + 10, 3));
                target.setDeltaMovement(Vec3.ZERO);
                // Marks the velocity as changed so the zeroed motion is sent to the client.
                target.hurtMarked = true;
            }
            // The silent flag mutes only the vine sound; projectile sounds ignore it.
            if (!this.silent) {
                ModSounds.play(level(), "shulker_vine", getX(), getY(), getZ(), 1.5F, 1.0F);
            }
            level().broadcastEntityEvent(this, (byte) 2);
        }
        if (tickCount > end) {
            discard();
        }
    }

    /**
     * Height rises over 4 ticks, holds, then sinks over the last 6. An age of 2 gives 1.5, and an
     * age of 37 gives 3 × 3 / 6 = 1.5.
     */
    public float getVineHeight(float partialTick) {
        float age = tickCount + partialTick - getDelay();
        if (age <= 0.0F || age >= VINE_HOLD) return 0.0F;
        if (age < 4.0F) return VINE_HEIGHT * age / 4.0F;
        if (age > VINE_HOLD - 6.0F) return VINE_HEIGHT * (VINE_HOLD - age) / 6.0F;
        return VINE_HEIGHT;
    }

    private void faceVelocity() {
        Vec3 v = getDeltaMovement();
        // Near-zero velocity has no usable direction, so the last rotation is kept.
        if (v.lengthSqr() < 1.0E-6D) return;
        // Yaw comes from atan2(x, z) and pitch from the vertical against the horizontal distance,
        // both in degrees.
        setYRot((float) (Mth.atan2(v.x, v.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(v.y, v.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    /**
     * Skips the owner, every RebornMobEntity, spectators, and dead or unpickable entities.
     */
    private boolean canHit(Entity entity) {
        return entity.isAlive() && entity.isPickable() && entity.getId() != this.ownerId
                && !(entity instanceof RebornMobEntity) && !entity.isSpectator();
    }

    private float skillDamageAmount(BossSkillConfig.Skill skill) {
        // The owner may resolve to null here, so the spawn-time damage snapshot is passed along
        // with it.
        return BossSkillDamage.calculate(level().getEntity(this.ownerId), this.ownerAttackDamage, skill);
    }

    private DamageSource skillDamage() {
        // The skill is the direct source and the owner, if still present, is the cause.
        return damageSources().indirectMagic(this, level().getEntity(this.ownerId));
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Handles the events broadcast by burst (1) and the vine strike (2).
        RandomSource random = this.random;
        switch (id) {
            case 1 -> {
                level().addAlwaysVisibleParticle(ModParticles.SHULKER_RING.get(), true, getX(), getY(), getZ(), 1.5D, 6.0D, 0.0D);
                for (int i = 0; i < 8; i++) {
                    level().addParticle(ModParticles.SHULKER_SPARK.get(), getX(), getY(), getZ(), random.nextGaussian() * 0.15D, random.nextDouble() * 0.2D, random.nextGaussian() * 0.15D);
                }
            }
            case 2 -> {
                GroundQuakeEffects.spawnQuakeRing(level(), getX(), getY(), getZ(), 0.0D, 1.5D, 0.22D, random);
                for (int i = 0; i < 12; i++) {
                    level().addParticle(ParticleTypes.COMPOSTER, getX() + random.nextGaussian() * 0.6D, getY() + random.nextDouble() * 2.5D, getZ() + random.nextGaussian() * 0.6D, 0.0D, 0.05D, 0.0D);
                }
            }
            default -> super.handleEntityEvent(id);
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 16384 is 128 squared, so the entity renders up to 128 blocks away.
        return distance < 16384.0D;
    }

    @Override
    public boolean shouldBeSaved() {
        // Never written to disk, so any skill still active at unload simply disappears.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return new ClientboundAddEntityPacket(this, entity);
    }
}
