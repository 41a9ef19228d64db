/*
 * Runs one of two naga attacks for the entity that spawned it, picked by the synced KIND value.
 * One is a pillar that hits whatever stands over its base on the tick its delay runs out. The
 * other is a boulder thrown on a gravity arc that does area damage when it touches a block or a
 * target. spawnPillar and spawnBoulder fill in the kind, delay, target point, owner id and owner
 * attack damage, and tick then sends each tick to the matching branch. The server applies damage
 * and broadcasts entity events 1 and 2, which handleEntityEvent turns into client particles. The
 * client draws the warning markers and trails, and getPillarHeight and getSpin drive rendering.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import net.minecraft.core.particles.BlockParticleOption;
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
 * Shared skill entity for the naga: a stone pillar that rises out of the ground
 * after a delay, or a boulder that flies to a landing point.
 */
public class NagaSkillEntity extends Entity {
    /**
     * Values stored in KIND; tick treats any value other than BOULDER as a pillar.
     */
    public static final int PILLAR = 1;
    public static final int BOULDER = 2;

    /**
     * Phase lengths in ticks, counted from the delay tick: rising, standing and sinking, 39 ticks
     * in total.
     */
    public static final int PILLAR_RISE = 3;
    public static final int PILLAR_HOLD = 30;
    public static final int PILLAR_SINK = 6;
    /** Boulder per-tick downward acceleration. */
    public static final double BOULDER_GRAVITY = 0.06;

    /**
     * KIND is synced so the client takes the same tick branch and renders the right shape.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(NagaSkillEntity.class, EntityDataSerializers.INT);
    /** Pillar: growth-start tick. Boulder: flight time in ticks. */
    private static final EntityDataAccessor<Integer> DELAY = SynchedEntityData.defineId(NagaSkillEntity.class, EntityDataSerializers.INT);
    /** Boulder landing position (for client impact-marker particles). */
    private static final EntityDataAccessor<Float> TARGET_X = SynchedEntityData.defineId(NagaSkillEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> TARGET_Y = SynchedEntityData.defineId(NagaSkillEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> TARGET_Z = SynchedEntityData.defineId(NagaSkillEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Set by the spawn methods and compared by id in canHit, so the caster is never hit by its own
     * skill.
     */
    private int ownerId = -1;
    /**
     * The owner's attack damage, read once at spawn and passed to the damage calculation on every
     * hit.
     */
    private double ownerAttackDamage;

    public NagaSkillEntity(EntityType<? extends NagaSkillEntity> type, Level level) {
        super(type, level);
        // With noPhysics the entity is not pushed by blocks or entities, so its position only
        // changes through the setPos calls in this class.
        this.noPhysics = true;
    }

    /** Spawns a pillar that punches out of the ground at {@code base} after {@code delay} ticks. */
    public static void spawnPillar(ServerLevel level, LivingEntity owner, Vec3 base, int delay) {
        // create can return null, and in that case nothing is spawned.
        NagaSkillEntity skill = ModEntities.NAGA_SKILL.get().create(level, EntitySpawnReason.TRIGGERED);
        if (skill == null) {
            return;
        }
        skill.entityData.set(KIND, PILLAR);
        skill.entityData.set(DELAY, delay);
        skill.ownerId = owner.getId();
        skill.ownerAttackDamage = BossSkillDamage.attackDamage(owner);
        skill.setPos(base.x, base.y, base.z);
        level.addFreshEntity(skill);
    }

    /** Spawns a boulder that lands at {@code end} after {@code flightTicks}. */
    public static void spawnBoulder(ServerLevel level, LivingEntity owner, Vec3 start, Vec3 end, int flightTicks) {
        NagaSkillEntity skill = ModEntities.NAGA_SKILL.get().create(level, EntitySpawnReason.TRIGGERED);
        if (skill == null) {
            return;
        }
        // Stored as a double so the divisions below are not integer division.
        double t = flightTicks;
        // Horizontal speed covers the distance in flightTicks steps, and the vertical term adds a
        // lift for the per-tick gravity, which tickBoulder applies after each step. Example: 10
        // blocks apart on level ground with flightTicks 20 gives 0.5 per tick horizontally and
        // 0.06 * 19 * 0.5 = 0.57 upward.
        Vec3 velocity = new Vec3(
                (end.x - start.x) / t,
                (end.y - start.y) / t + BOULDER_GRAVITY * (t - 1) * 0.5,
                (end.z - start.z) / t
        );
        skill.entityData.set(KIND, BOULDER);
        // For a boulder, DELAY holds the flight time; the client uses it for the warning marker
        // and the server uses it for the impact timeout.
        skill.entityData.set(DELAY, flightTicks);
        // The landing point is synced as floats so the client can place the warning marker where
        // the boulder will land.
        skill.entityData.set(TARGET_X, (float) end.x);
        skill.entityData.set(TARGET_Y, (float) end.y);
        skill.entityData.set(TARGET_Z, (float) end.z);
        skill.ownerId = owner.getId();
        skill.ownerAttackDamage = BossSkillDamage.attackDamage(owner);
        skill.setPos(start.x, start.y, start.z);
        skill.setDeltaMovement(velocity);
        level.addFreshEntity(skill);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false makes the entity ignore every damage source.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults apply until the spawn methods overwrite them; an entity created any other way
        // acts as a pillar with delay 0.
        builder.define(KIND, PILLAR);
        builder.define(DELAY, 0);
        builder.define(TARGET_X, 0.0F);
        builder.define(TARGET_Y, 0.0F);
        builder.define(TARGET_Z, 0.0F);
    }

    public int getKind() {
        return entityData.get(KIND);
    }

    public int getDelay() {
        return entityData.get(DELAY);
    }

    @Override
    public void tick() {
        super.tick();
        if (getKind() == BOULDER) {
            tickBoulder();
        } else {
            tickPillar();
        }
    }

    private void tickPillar() {
        int delay = getDelay();
        // Client side only draws effects and returns before the damage code, so hits are dealt
        // once, on the server.
        if (level().isClientSide()) {
            if (tickCount == 1) {
                // Spawns the warning marker once, on tick 1; the delay is passed with a floor of
                // 4, so a delay of 2 sends 4.
                level().addAlwaysVisibleParticle(ModParticles.NAGA_WARNING.get(), true,
                        getX(), getY() + 0.1, getZ(), 1.5, Math.max(4, delay), 0.0);
            }
            // Portal particles every third tick until the pillar bursts.
            if (tickCount < delay && tickCount % 3 == 0) {
                level().addParticle(ParticleTypes.PORTAL,
                        getX() + (random.nextDouble() - 0.5), getY() + 0.2, getZ() + (random.nextDouble() - 0.5),
                        0.0, 0.3, 0.0);
            }
            return;
        }
        // The exact-tick check means the burst and its damage happen only once, on tick delay.
        if (tickCount == delay) {
            // Hit box 2.6 blocks wide on x and z, running from the base up 3 blocks.
            AABB hit = new AABB(position(), position())
                    .inflate(1.3, 0.0, 1.3)
                    .expandTowards(0.0, 3.0, 0.0);
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, hit, this::canHit)) {
                target.hurtOrSimulate(skillDamage(), skillDamageAmount(BossSkillConfig.Skill.NAGA_PILLAR));
                RebornMobEntity.applyBossKnockback(target, new Vec3(0.0, 0.25, 0.0));
            }
            ModSounds.play(level(), "naga_pillar", getX(), getY(), getZ(), 1.2F, 0.9F + random.nextFloat() * 0.2F);
            // Event 1 tells clients to play the burst particles in handleEntityEvent.
            level().broadcastEntityEvent(this, (byte) 1);
        }
        // Removes the pillar once the sink phase ends; with delay 10 that is tick 50.
        if (tickCount > delay + PILLAR_RISE + PILLAR_HOLD + PILLAR_SINK) {
            discard();
        }
    }

    /** Pillar riser progress (0 hidden underground .. 1 fully risen), derived from {@link #tickCount} and the delay. */
    public float getPillarHeight(float partialTick) {
        // Example with delay 10: tickCount 11 and partialTick 0.5 give age 1.5 and height 0.5.
        // Height stays 1 until age 33, then falls, so age 36 gives 1 - 3/6 = 0.5.
        float age = tickCount + partialTick - getDelay();
        if (age <= 0.0F) {
            return 0.0F;
        }
        if (age < PILLAR_RISE) {
            return age / PILLAR_RISE;
        }
        if (age < PILLAR_RISE + PILLAR_HOLD) {
            return 1.0F;
        }
        return Math.max(0.0F, 1.0F - (age - PILLAR_RISE - PILLAR_HOLD) / PILLAR_SINK);
    }

    private void tickBoulder() {
        Vec3 velocity = getDeltaMovement();
        // The client only draws particles and then moves the boulder with the same velocity and
        // gravity as the server; it never checks for impact.
        if (level().isClientSide()) {
            if (tickCount == 1) {
                level().addAlwaysVisibleParticle(ModParticles.NAGA_WARNING.get(), true,
                        entityData.get(TARGET_X), entityData.get(TARGET_Y) + 0.1, entityData.get(TARGET_Z),
                        3.0, Math.max(4, getDelay()), 0.0);
            }
            // Trail particle every other tick.
            if (tickCount % 2 == 0) {
                level().addParticle(new BlockParticleOption(ParticleTypes.BLOCK,
                                Blocks.COBBLED_DEEPSLATE.defaultBlockState()),
                        getX(), getY(), getZ(), 0.0, 0.0, 0.0);
            }
        } else {
            Vec3 start = position();
            Vec3 end = start.add(velocity);
            // Traces the step from the current position to the next one against block colliders,
            // ignoring fluids.
            BlockHitResult blockHit = level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            // Looks for living targets in the bounding box swept along this tick's velocity and
            // grown by 0.4.
            boolean entityInPath = !level()
                    .getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(velocity).inflate(0.4), this::canHit)
                    .isEmpty();
            // Impact happens on a block hit, on a target in the path, or after a timeout; with a
            // flight time of 20 the timeout forces impact at tick 61.
            if (blockHit.getType() != HitResult.Type.MISS || entityInPath || tickCount > getDelay() + 40) {
                // Impact is at the block hit point if there is one, otherwise at the position the
                // boulder would have reached this tick.
                impact(blockHit.getType() != HitResult.Type.MISS ? blockHit.getLocation() : end);
                return;
            }
        }
        // Moves first and applies gravity after, which is the order the launch lift in
        // spawnBoulder assumes.
        setPos(getX() + velocity.x, getY() + velocity.y, getZ() + velocity.z);
        setDeltaMovement(velocity.subtract(0.0, BOULDER_GRAVITY, 0.0));
    }

    private void impact(Vec3 at) {
        setPos(at.x, at.y, at.z);
        // The box is 5.6 by 4 by 5.6; the distance check below cuts it down to a 3-block radius,
        // since 9 is 3 squared.
        AABB area = new AABB(at, at).inflate(2.8, 2.0, 2.8);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area, this::canHit)) {
            if (target.position().distanceToSqr(at) <= 9.0) {
                target.hurtOrSimulate(skillDamage(), skillDamageAmount(BossSkillConfig.Skill.NAGA_BOULDER));
                Vec3 push = target.position().subtract(at);
                // A target directly above or below the impact point has no horizontal offset, and
                // Vec3.normalize returns a zero vector for it, so only the 0.2 lift applies.
                push = new Vec3(push.x, 0.0, push.z).normalize().scale(0.3);
                RebornMobEntity.applyBossKnockback(target, new Vec3(push.x, 0.2, push.z));
            }
        }
        ModSounds.play(level(), "naga_boulder_impact", at.x, at.y, at.z, 2.5F, 1.0F);
        // The event is sent before discard so clients still play the landing effects at the final
        // position.
        level().broadcastEntityEvent(this, (byte) 2);
        discard();
    }

    /**
     * Shared by the pillar hit, the boulder path check and the impact. It excludes dead entities,
     * the owner, every RebornMobEntity and spectators.
     */
    private boolean canHit(Entity entity) {
        return entity.isAlive() && entity.getId() != ownerId
                && !(entity instanceof RebornMobEntity) && !entity.isSpectator();
    }

    private float skillDamageAmount(BossSkillConfig.Skill skill) {
        // The owner is looked up by id at hit time, so the lookup can return null once the owner
        // has left the level.
        return BossSkillDamage.calculate(level().getEntity(ownerId), ownerAttackDamage, skill);
    }

    private DamageSource skillDamage() {
        // The skill is the direct source and the owner, when still present, is the causing entity.
        return damageSources().indirectMagic(this, level().getEntity(ownerId));
    }

    @Override
    public void handleEntityEvent(byte id) {
        RandomSource random = this.random;
        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.BLOCK,
                Blocks.DEEPSLATE_BRICKS.defaultBlockState());
        // Ids 1 and 2 come from the server's broadcastEntityEvent calls in tickPillar and impact;
        // other ids go to the default handling.
        switch (id) {
            case 1 -> {
                // Pillar bust: quake ring + rising stone chunks + dust
                GroundQuakeEffects.spawnQuakeRing(level(), getX(), getY(), getZ(), 0.9, 1.8, 0.25, random);
                for (int i = 0; i < 12; i++) {
                    level().addParticle(dust,
                            getX() + random.nextGaussian() * 0.5, getY() + 0.3, getZ() + random.nextGaussian() * 0.5,
                            random.nextGaussian() * 0.15, 0.3 + random.nextDouble() * 0.3, random.nextGaussian() * 0.15);
                }
                level().addParticle(ParticleTypes.CLOUD, getX(), getY() + 0.3, getZ(), 0.0, 0.05, 0.0);
            }
            case 2 -> {
                // Boulder landing: shockwave ring + quake ring + stone chunks
                level().addAlwaysVisibleParticle(ModParticles.NAGA_RING.get(), true,
                        getX(), getY() + 0.15, getZ(), 4.0, 12.0, 0.0);
                GroundQuakeEffects.spawnQuakeRing(level(), getX(), getY(), getZ(), 0.0, 2.6, 0.3, random);
                // Thirty chunks are thrown outward at a random angle with horizontal speed 0.35.
                for (int i = 0; i < 30; i++) {
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    level().addParticle(dust,
                            getX(), getY() + 0.5, getZ(),
                            Math.cos(angle) * 0.35, 0.3 + random.nextDouble() * 0.4, Math.sin(angle) * 0.35);
                }
                level().addParticle(ParticleTypes.EXPLOSION, getX(), getY() + 0.5, getZ(), 0.0, 0.0, 0.0);
            }
            default -> super.handleEntityEvent(id);
        }
    }

    /** Boulder roll spin (degrees) for client rendering. */
    public float getSpin(float partialTick) {
        // 18 degrees per tick gives one full turn every 20 ticks.
        return (tickCount + partialTick) * 18.0F;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Renders within 128 blocks; the argument is a squared distance.
        return distance < 128.0 * 128.0;
    }

    @Override
    public boolean shouldBeSaved() {
        // Never written to disk, so the two save-data methods below have nothing to store.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
