/*
 * A non-physical entity that stands for one golem ground attack of kind SPIKE, CAGE or CORE.
 * spawn() puts the kind, aim delay and scale into synced data, records the owner's id and attack
 * damage, and adds the entity to the level. Each tick derives the same timeline on both sides: the
 * aim delay, then RISE ticks of rising, then a hold that depends on the kind, after which the
 * hazard shatters and is discarded. On the server, erupt() and damageAround() deal damage and
 * upward knockback. The client draws warning and ambient particles in tick(), and
 * handleEntityEvent draws the bursts the server broadcasts as events 1 and 2.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A single ground hazard of the Aether Golem (spike / cage / core). Damage is dealt on the
 * server; the client only draws particles.
 */
public class GolemSkillEntity extends Entity {

    /**
     * Kind codes stored in KIND; getHold and erupt treat any value other than CAGE or CORE as
     * SPIKE.
     */
    public static final int SPIKE = 1;
    public static final int CAGE = 2;
    public static final int CORE = 3;

    /** Ticks the attack rises out of the ground. */
    public static final int RISE = 3;

    /**
     * These three values are synced so the client can work out the same timeline and particle
     * sizes as the server.
     */
    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.defineId(GolemSkillEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DELAY =
            SynchedEntityData.defineId(GolemSkillEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.defineId(GolemSkillEntity.class, EntityDataSerializers.FLOAT);

    /**
     * The owner is kept as an id and looked up again for each damage calculation and damage
     * source; -1 means no owner, and an owner that is no longer in the level looks up as null.
     */
    private int ownerId = -1;
    /**
     * Captured at spawn, so the value passed to BossSkillDamage.calculate is still there if the
     * owner is gone when the hazard erupts.
     */
    private double ownerAttackDamage;
    /**
     * A silent hazard skips the eruption sound, and also the shatter sound unless it is a CORE.
     */
    private boolean silent;

    public GolemSkillEntity(EntityType<? extends GolemSkillEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Server-side spawn of a hazard at the given position that erupts after {@code delay} ticks.
     */
    public static void spawn(ServerLevel server, LivingEntity owner, int kind, Vec3 pos, int delay, float scale, boolean silent) {
        // If the type cannot create an entity, nothing is spawned and no error is raised.
        GolemSkillEntity skill = ModEntities.GOLEM_SKILL.get().create(server, EntitySpawnReason.TRIGGERED);
        if (skill == null) {
            return;
        }
        skill.entityData.set(KIND, kind);
        skill.entityData.set(DELAY, delay);
        skill.entityData.set(SCALE, scale);
        skill.ownerId = owner.getId();
        skill.ownerAttackDamage = BossSkillDamage.attackDamage(owner);
        skill.silent = silent;
        skill.setPos(pos.x, pos.y, pos.z);
        // Gives each hazard a random facing between 0 and 360 degrees.
        skill.setYRot(server.getRandom().nextFloat() * 360f);
        server.addFreshEntity(skill);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Always refuses damage, so hits on the hazard itself do nothing.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, SPIKE);
        builder.define(DELAY, 0);
        builder.define(SCALE, 1f);
    }

    public int getKind() {
        return entityData.get(KIND);
    }

    public int getDelay() {
        return entityData.get(DELAY);
    }

    public float getScale() {
        return entityData.get(SCALE);
    }

    /** Ticks the hazard stays up after it has risen. */
    private int getHold() {
        // Hold lengths are 34 ticks for a cage, 12 for a core and 16 otherwise; for example, a
        // spike with delay 10 ends at tick 10 + 3 + 16 = 29.
        int kind = getKind();
        if (kind == CAGE) {
            return 34;
        }
        if (kind == CORE) {
            return 12;
        }
        return 16;
    }

    @Override
    public void tick() {
        super.tick();

        int delay = getDelay();
        float scale = getScale();
        // Timeline in tickCount units: a cage with delay 20 is fully up at tick 23 and ends at
        // tick 23 + 34 = 57.
        int impact = delay + RISE;
        int end = impact + getHold();

        if (this.level().isClientSide()) {
            // Warning ring during the aim delay.
            if (this.tickCount == 1 && delay > 0) {
                // Spawned once, on the first client tick and only when there is an aim delay; 1.0
                // + scale * 0.8 and the delay (at least 4) are passed as the particle's x and y
                // speed arguments, for example 1.8 and 4 for scale 1 and delay 2.
                this.level().addAlwaysVisibleParticle(ModParticles.GOLEM_WARNING.get(), true,
                        this.getX(), this.getY() + 0.1, this.getZ(),
                        1.0 + scale * 0.8, Math.max(4, delay), 0.0);
            }
            // Crust dust during the aim warning.
            if (this.tickCount < delay) {
                // Emits one shard every third tick until the delay runs out, scattered within half
                // a scale to each side.
                if (this.tickCount % 3 == 0) {
                    this.level().addParticle(ModParticles.GOLEM_SHARD.get(),
                            this.getX() + (random.nextDouble() - 0.5) * scale,
                            this.getY() + 0.1,
                            this.getZ() + (random.nextDouble() - 0.5) * scale,
                            0.0, 0.15, 0.0);
                }
            }
            // Sparkles while the cage stands.
            if (getKind() == CAGE && tickCount > delay && tickCount < end && tickCount % 4 == 0) {
                // Emits one sparkle every fourth tick between the delay and the end, at heights up
                // to 3 * scale above the base.
                level().addParticle(ParticleTypes.END_ROD,
                        getX() + (random.nextDouble() - 0.5) * 0.6,
                        getY() + random.nextDouble() * 3.0 * scale,
                        getZ() + (random.nextDouble() - 0.5) * 0.6,
                        0.0, 0.03, 0.0);
            }
            // The client stops here, so all damage, sounds and removal happen only on the server.
            return;
        }

        // Server: impact damage when the delay ends (on the first tick, which counts 1, for a
        // delay of 0); cages also hurt on contact while standing.
        if (this.tickCount == Math.max(1, delay)) {
            // tickCount passes this value only once, so each hazard erupts exactly once.
            erupt(scale);
        }
        // Contact damage begins only after the rise ends; a cage with delay 20 pulses at ticks 30,
        // 40 and 50 and ends at 57. It passes a knockback of 0, so contact hits never lift their
        // targets.
        if (getKind() == CAGE && tickCount > delay + RISE && tickCount < end && tickCount % 10 == 0) {
            damageAround(0.9, scale, skillDamageAmount(BossSkillConfig.Skill.GOLEM_CAGE_CONTACT), 0.0);
        }

        // Once the hold is over, the hazard is removed on its next server tick.
        if (this.tickCount >= end) {
            // Shatter sound (cores always play it), then the retraction burst of event 2.
            if (!silent || getKind() == CORE) {
                ModSounds.play(this.level(), "golem_shatter",
                        this.getX(), this.getY() + 1.0, this.getZ(), 0.8f + scale * 0.4f, 1.0f);
            }
            // The event is broadcast before discard() so clients still draw the retraction debris
            // for this entity.
            this.level().broadcastEntityEvent(this, (byte) 2);
            this.discard();
        }
    }

    /** The impact moment: damage + knockback up, and the event-1 eruption burst. */
    private void erupt(float scale) {
        // The radius and lift differ by kind: core 3.0 and 0.6, cage 0.9 and 0.25, and spike 0.8 +
        // scale * 0.5 and 0.4, which gives a radius of 1.8 at scale 2.
        int kind = getKind();
        if (kind == CORE) {
            damageAround(3.0, scale, skillDamageAmount(BossSkillConfig.Skill.GOLEM_CORE), 0.6);
        } else if (kind == CAGE) {
            damageAround(0.9, scale, skillDamageAmount(BossSkillConfig.Skill.GOLEM_CAGE_ERUPT), 0.25);
        } else {
            damageAround(0.8 + scale * 0.5, scale, skillDamageAmount(BossSkillConfig.Skill.GOLEM_SPIKE), 0.4);
        }
        if (!silent) {
            // Larger hazards sound louder and lower: scale 1 gives a volume of 1.5 and a pitch of
            // 1.0.
            ModSounds.play(this.level(), "golem_spike",
                    this.getX(), this.getY(), this.getZ(), 1.0f + scale * 0.5f, 1.2f - scale * 0.2f);
        }
        // Event 1 makes clients draw the eruption burst in handleEntityEvent.
        this.level().broadcastEntityEvent(this, (byte) 1);
    }

    /**
     * Hurts living targets within the radius and up to 3 * scale blocks above the base, and
     * lifts those that were hit.
     */
    private void damageAround(double radius, float scale, float damage, double knockback) {
        // The box spans radius blocks on each horizontal side and rises from the base up to 3 *
        // scale blocks.
        AABB box = new AABB(this.position(), this.position())
                .inflate(radius, 0.0, radius)
                .expandTowards(0.0, 3.0 * scale, 0.0);
        for (LivingEntity target : this.level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // Trims the square box to a circle, with 0.4 blocks of slack; at radius 0.9, targets
            // whose centers lie up to 1.3 blocks away are still hit.
            if (dx * dx + dz * dz > (radius + 0.4) * (radius + 0.4)) {
                continue;
            }
            // Lift is applied only when the hit is accepted and the knockback is positive.
            if (target.hurtOrSimulate(skillDamage(), damage) && knockback > 0.0) {
                RebornMobEntity.applyBossKnockback(target, new Vec3(0.0, knockback, 0.0));
            }
        }
    }

    /** Rise progress for the renderer: 0 in the ground, 1 fully out. */
    public float getRise(float partialTicks) {
        // Age is counted from the end of the delay; with delay 10 at tick 11 and partial 0.5, the
        // age is 1.5 and the result is 1.5 / 3 = 0.5.
        float age = tickCount + partialTicks - getDelay();
        if (age <= 0f) {
            return 0f;
        }
        return Math.min(1f, age / RISE);
    }

    /**
     * Excludes dead entities, the owner, spectators and every RebornMobEntity, so these hazards
     * never hurt that mob type.
     */
    private boolean canHit(Entity target) {
        return target.isAlive()
                && target.getId() != ownerId
                && !(target instanceof RebornMobEntity)
                && !target.isSpectator();
    }

    private float skillDamageAmount(BossSkillConfig.Skill skill) {
        // The owner may look up as null here, in which case only the stored ownerAttackDamage
        // carries the owner's strength.
        return BossSkillDamage.calculate(this.level().getEntity(ownerId), ownerAttackDamage, skill);
    }

    private DamageSource skillDamage() {
        // The hazard is the direct source and the owner is the cause; the cause is null if the
        // owner is gone.
        return this.damageSources().indirectMagic(this, this.level().getEntity(ownerId));
    }

    @Override
    public void handleEntityEvent(byte event) {
        RandomSource random = this.random;
        float scale = getScale();
        switch (event) {
            case 1 -> {
                // Eruption burst: ground quake ring and flying shards.
                GroundQuakeEffects.spawnQuakeRing(this.level(), this.getX(), this.getY(), this.getZ(),
                        0.0, 0.8 + scale * 0.8, 0.22 + scale * 0.06, random);
                // The shard count grows with scale: 4 + (int)(1.0 * 6) = 10 at scale 1.
                int shards = 4 + (int) (scale * 6f);
                for (int i = 0; i < shards; i++) {
                    this.level().addParticle(ModParticles.GOLEM_SHARD.get(),
                            this.getX(), this.getY() + 0.3, this.getZ(),
                            random.nextGaussian() * 0.15, 0.35 + random.nextDouble() * 0.35,
                            random.nextGaussian() * 0.15);
                }
                if (getKind() == CORE) {
                    // Only cores add the wide ring and a white flash 2 blocks up.
                    this.level().addAlwaysVisibleParticle(ModParticles.GOLEM_RING.get(), true,
                            this.getX(), this.getY() + 0.15, this.getZ(), 5.0, 12.0, 0.0);
                    this.level().addParticle(ColorParticleOption.create(
                            ParticleTypes.FLASH, 0xffffffff),
                            this.getX(), this.getY() + 2.0, this.getZ(), 0.0, 0.0, 0.0);
                }
            }
            case 2 -> {
                // Retraction debris.
                int shards = 6 + (int) (scale * 8f);
                for (int i = 0; i < shards; i++) {
                    this.level().addParticle(ModParticles.GOLEM_SHARD.get(),
                            this.getX(), this.getY() + random.nextDouble() * 2.5 * scale, this.getZ(),
                            random.nextGaussian() * 0.2, random.nextDouble() * 0.25, random.nextGaussian() * 0.2);
                }
            }
            // Other event codes keep the standard entity handling.
            default -> super.handleEntityEvent(event);
        }
    }

    /** Renders from up to 128 blocks away. */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so it is compared with 128 squared.
        return distance < 128.0 * 128.0;
    }

    @Override
    public boolean shouldBeSaved() {
        // Hazards are never written to disk, so any still active disappear when the chunk or world
        // is saved and reloaded.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput nbt) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput nbt) {
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return new ClientboundAddEntityPacket(this, entity);
    }
}
