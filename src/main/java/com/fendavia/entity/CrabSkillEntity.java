/*
 * Runs a crab boss's ranged skills as a short-lived, unsaved, physics-free entity: a homing
 * bubble, a delayed geyser, a travelling wave and a salt strike. spawn fills in the kind, delay,
 * owner and optional target, and tick dispatches on the synced kind each tick. The server side
 * does collision, damage and knockback, then broadcasts entity events. The client draws ongoing
 * particles from the synced delay and its own tickCount, and handleEntityEvent plays the one-off
 * bursts. The owner is held only by id and is looked up again whenever damage is dealt.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;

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

public class CrabSkillEntity extends Entity {
	/**
	 * Kind ids read by tick; any value other than GEYSER, WAVE or SALT falls through to the
	 * bubble, which is also the default synced kind.
	 */
	public static final int BUBBLE = 1;
	public static final int GEYSER = 2;
	public static final int WAVE = 3;
	public static final int SALT = 4;
	/**
	 * Ticks the geyser column lasts after the delay; with delay 10, end is 24 and the entity is
	 * discarded at tick 25.
	 */
	public static final int GEYSER_HOLD = 14;
	public static final float GEYSER_HEIGHT = 4.5f;
	public static final double WAVE_SPEED = 0.55;

	/**
	 * The server discards the wave once tickCount passes this, so at tick 29.
	 */
	public static final int WAVE_LIFE = 28;

	public static final float WAVE_HALF_WIDTH = 4.5f;

	public static final float WAVE_HEIGHT = 2.6f;

	/**
	 * Salt ends at delay + 3 + SALT_HOLD; with delay 8 it strikes at tick 8 and sends the removal
	 * event at tick 31.
	 */
	public static final int SALT_HOLD = 20;
	/**
	 * Only kind and delay are synced, so the client can pick its particles and compute heights;
	 * every other field is server-only.
	 */
	private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(CrabSkillEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> DELAY = SynchedEntityData.defineId(CrabSkillEntity.class, EntityDataSerializers.INT);

	/**
	 * Stays -1 until spawn sets it; canHit uses it to exclude the owner, and the damage methods
	 * use it to resolve the owner.
	 */
	private int ownerId = -1;

	/**
	 * Captured once at spawn and passed to BossSkillDamage.calculate together with whatever owner
	 * is found at hit time.
	 */
	private double ownerAttackDamage;

	/**
	 * Read only by the bubble, to steer it during its first 30 ticks.
	 */
	private int targetId = -1;

	/**
	 * Suppresses only the geyser and salt sounds; the bubble pop and wave sounds ignore it.
	 */
	private boolean silent;

	/**
	 * Ids of entities this wave has already struck, so each one is damaged once even though it
	 * stays inside the front for several ticks.
	 */
	private final Set<Integer> waveHits = new HashSet<>();

	public CrabSkillEntity(EntityType<? extends CrabSkillEntity> type, Level level) {
		super(type, level);
		// Movement is done by explicit setPos calls in the tick methods, not by physics.
		this.noPhysics = true;
	}

	/**
	 * Everything is written before addFreshEntity, so the first tick already sees the right kind
	 * and delay. Velocity is used only by the bubble and yaw only by the wave direction. If create
	 * returns null, nothing is spawned.
	 */
	public static void spawn(ServerLevel level, LivingEntity owner, int kind, Vec3 pos, Vec3 velocity, float yaw, int delay, LivingEntity target, boolean silent) {
		CrabSkillEntity entity = ModEntities.CRAB_SKILL.get().create(level, EntitySpawnReason.TRIGGERED);
		if (entity == null)
			return;
		entity.entityData.set(KIND, kind);
		entity.entityData.set(DELAY, delay);
		entity.ownerId = owner.getId();
		entity.ownerAttackDamage = BossSkillDamage.attackDamage(owner);
		if (target != null)
			entity.targetId = target.getId();
		entity.silent = silent;
		entity.setPos(pos.x, pos.y, pos.z);
		entity.setDeltaMovement(velocity);
		entity.setYRot(yaw);
		// Setting the previous yaw too keeps the first frame from interpolating from yaw 0.
		entity.yRotO = yaw;
		level.addFreshEntity(entity);
	}

	@Override
	public boolean hurtServer(ServerLevel server, DamageSource source, float damage) {
		return false;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(KIND, BUBBLE);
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
		switch (getKind()) {
			case GEYSER -> this.tickGeyser();
			case WAVE -> this.tickWave();
			case SALT -> this.tickSalt();
			default -> this.tickBubble();
		}
	}


	/**
	 * On the server, steers toward the target, ray-casts the step against block colliders, sweeps
	 * for entities up to any block hit, and pops on an entity, a block or an age above 80. The
	 * client only advances the position and trails a particle every third tick.
	 */
	private void tickBubble() {
		Vec3 velocity = this.getDeltaMovement();
		if (!this.level().isClientSide()) {
			Entity target = this.level().getEntity(this.targetId);
			if (this.tickCount < 30 && target instanceof LivingEntity living && living.isAlive()) {
				// Aims at the target's mid-height while keeping the current speed; lerping 6% a
				// tick means a 0.5-speed bubble turns gradually instead of snapping.
				Vec3 want = living.position().add(0, living.getBbHeight() * 0.5, 0).subtract(this.position()).normalize().scale(velocity.length());
				velocity = velocity.lerp(want, 0.06);
				this.setDeltaMovement(velocity);
			}
			Vec3 start = this.position();
			Vec3 end = start.add(velocity);
			BlockHitResult block = this.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
			// Cutting the segment at the block hit stops the entity sweep from reaching anything
			// behind a wall.
			if (block.getType() != HitResult.Type.MISS)
				end = block.getLocation();
			EntityHitResult hit = ProjectileUtil.getEntityHitResult(this.level(), this, start, end,
					this.getBoundingBox().expandTowards(velocity).inflate(0.5), this::canHit, 0.3f);
			if (hit != null && hit.getEntity() instanceof LivingEntity living) {
				living.hurtOrSimulate(this.skillDamage(), this.skillDamageAmount(BossSkillConfig.Skill.CRAB_BUBBLE));
				// Amplifier 1 gives Slowness II for 60 ticks.
				living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
				this.pop(hit.getLocation());
				return;
			}
			if (block.getType() != HitResult.Type.MISS || this.tickCount > 80) {
				this.pop(end);
				return;
			}
		} else if (this.tickCount % 3 == 0) {
			this.level().addParticle(ParticleTypes.END_ROD, getX(), getY(), getZ(), 0, 0, 0);
		}
		// With noPhysics set, this manual step is the only thing that moves the bubble.
		this.setPos(this.getX() + velocity.x, this.getY() + velocity.y, this.getZ() + velocity.z);
	}

	/**
	 * Moves to the impact point before broadcasting, so the client's event-1 burst appears where
	 * the bubble hit.
	 */
	private void pop(Vec3 at) {
		this.setPos(at.x, at.y, at.z);
		ModSounds.play(this.level(), "crab_bubble_pop", at.x, at.y, at.z, 1.2f, 1.0f);
		this.level().broadcastEntityEvent(this, (byte)1);
		this.discard();
	}


	/**
	 * The client shows a warning mark on tick 1, ground sparkles every second tick until the
	 * delay, then spray at the column top while the hold lasts. The server bursts once, then keeps
	 * lifting entities until end and discards after it.
	 */
	private void tickGeyser() {
		int delay = this.getDelay();
		int end = delay + GEYSER_HOLD;
		if (this.level().isClientSide()) {
			if (this.tickCount == 1)
				this.level().addAlwaysVisibleParticle(ModParticles.SALT_WARNING.get(), true, this.getX(), this.getY() + 0.1,
						this.getZ(), 2.2, Math.max(4, delay), 0);
			if (this.tickCount < delay && this.tickCount % 2 == 0) {
				this.level().addParticle(ParticleTypes.END_ROD, this.getX() + (this.random.nextDouble() - 0.5) * 2.0, this.getY() + 0.1,
						this.getZ() + (this.random.nextDouble() - 0.5) * 2.0, 0, 0.1, 0);
				this.level().addParticle(ModParticles.SALT_SPRAY.get(), this.getX() + (this.random.nextDouble() - 0.5) * 2.0, this.getY() + 0.1,
						this.getZ() + (this.random.nextDouble() - 0.5) * 2.0, 0, 0.1, 0);
			}
			if (this.tickCount >= delay && this.tickCount < end) {
				float height = this.getGeyserHeight(0);
				for (int i = 0; i < 4; i++)
					this.level().addParticle(ModParticles.SALT_SPRAY.get(), this.getX() + this.random.nextGaussian() * 0.5,
							this.getY() + height, this.getZ() + this.random.nextGaussian() * 0.5,
							this.random.nextGaussian() * 0.2, 0.3, this.random.nextGaussian() * 0.2);
				this.level().addParticle(ModParticles.SALT_SPRAY.get(), this.getX() + this.random.nextGaussian() * 0.8,
						this.getY() + height, this.getZ() + this.random.nextGaussian() * 0.8, 0, 0, 0);
			}
			return;
		}
		// Damage is dealt exactly once, on the tick the delay runs out. The first tick already
		// counts 1, so a delay of 0 bursts on it.
		if (this.tickCount == Math.max(1, delay)) {
			// A 3.2-block square footprint reaching GEYSER_HEIGHT up from the entity's feet.
			AABB box = new AABB(this.position(), this.position()).inflate(1.6, 0, 1.6).expandTowards(0, GEYSER_HEIGHT, 0);
			for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
				living.hurtOrSimulate(this.skillDamage(), this.skillDamageAmount(BossSkillConfig.Skill.CRAB_GEYSER));
				RebornMobEntity.applyBossKnockback(living, new Vec3(0, 0.65, 0));
				living.hurtMarked = true;
			}
			if (!this.silent)
				ModSounds.play(this.level(), "crab_geyser", this.getX(), this.getY(), this.getZ(), 2.0f, 1.0f);
			this.level().broadcastEntityEvent(this, (byte)2);
		}
		// Weaker lifts with no damage during the hold; with delay 10 they fire on ticks 12, 16 and
		// 20.
		if (this.tickCount > delay && this.tickCount < end && this.tickCount % 4 == 0) {
			AABB box = new AABB(this.position(), this.position()).inflate(1.3, 0, 1.3).expandTowards(0, GEYSER_HEIGHT, 0);
			for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
				RebornMobEntity.applyBossKnockback(living, new Vec3(0, 0.175, 0));
				living.hurtMarked = true;
			}
		}
		if (this.tickCount > end)
			this.discard();
	}


	/**
	 * Column height measured from the delay: it rises over 3 ticks, holds until age 10, then falls
	 * over the last 4. Both age 1.5 and age 12 give 2.25, and it is 0 outside ages 0 to 14.
	 */
	public float getGeyserHeight(float partialTicks) {
		float age = this.tickCount + partialTicks - this.getDelay();
		if (age <= 0 || age >= GEYSER_HOLD)
			return 0.0f;
		if (age < 3)
			return GEYSER_HEIGHT * age / 3;
		if (age > 10)
			return GEYSER_HEIGHT * (GEYSER_HOLD - age) / 4;
		return GEYSER_HEIGHT;
	}

	/**
	 * Turns yaw into a horizontal unit vector: yaw 0 gives +Z, and yaw 90 gives -X.
	 */
	public Vec3 getWaveDirection() {
		float yaw = this.getYRot() * Mth.DEG_TO_RAD;
		return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
	}


	/**
	 * Both sides move the wave forward and snap it to the ground. The client scatters spray along
	 * the curved front, and the server tests entities against that same curve, damages each one
	 * once, and discards the wave after WAVE_LIFE.
	 */
	private void tickWave() {
		Vec3 dir = this.getWaveDirection();
		if (this.level().isClientSide()) {
			// The direction rotated 90 degrees in the horizontal plane, so lateral offsets run
			// along the front.
			Vec3 side = new Vec3(-dir.z, 0, dir.x);
			for (int i = 0; i < 6; i++) {
				double lateral = (this.random.nextDouble() * 2.0 - 1.0) * WAVE_HALF_WIDTH;

				// The wave front bends backwards towards its ends
				double back = (lateral * lateral) / (WAVE_HALF_WIDTH * WAVE_HALF_WIDTH) * 1.2;
				Vec3 at = this.position().add(side.scale(lateral)).subtract(dir.scale(back));
				this.level().addParticle(ModParticles.SALT_SPRAY.get(), at.x, at.y + this.getWaveHeight(0),
						at.z, dir.x * 0.3, 0.2, dir.z * 0.3);
				if (i == 0)
					this.level().addParticle(ParticleTypes.END_ROD, at.x, at.y + 0.2, at.z, 0, 0, 0);
			}

		} else {
			Vec3 side = new Vec3(-dir.z, 0, dir.x);
			// A coarse box one block wider than the front; the precise curved test follows.
			AABB box = new AABB(this.position(), this.position()).inflate(WAVE_HALF_WIDTH + 1.0, 0, WAVE_HALF_WIDTH + 1.0)
					.expandTowards(0, WAVE_HEIGHT, 0);
			for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
				Vec3 offset = living.position().subtract(this.position());
				double lateral = offset.dot(side);
				// Zero at the center and 1.2 at the tips; at lateral 2.25 it is 0.3.
				double back = (lateral * lateral) / (WAVE_HALF_WIDTH * WAVE_HALF_WIDTH) * 1.2;
				// Distance from the bent front; the band is 2.4 thick. An entity at lateral 3 and
				// 0.5 behind the center gives back about 0.53 and along about 0.03, so it is hit.
				double along = offset.dot(dir) + back;
				if (Math.abs(lateral) > WAVE_HALF_WIDTH || along < -1.2 || along > 1.2 || offset.y > WAVE_HEIGHT)
					continue;
				if (this.waveHits.add(living.getId())) {
					living.hurtOrSimulate(this.skillDamage(), this.skillDamageAmount(BossSkillConfig.Skill.CRAB_WAVE));
					RebornMobEntity.applyBossKnockback(living, new Vec3(dir.x * 0.8, 0.25, dir.z * 0.8));
					living.hurtMarked = true;
				}
			}
			if (this.tickCount % 8 == 0)
				ModSounds.play(this.level(), "crab_wave", this.getX(), this.getY(), this.getZ(), 1.5f, 1.0f);
			if (this.tickCount > WAVE_LIFE) {
				this.discard();
				return;
			}
		}
		double nx = this.getX() + dir.x * WAVE_SPEED;
		double nz = this.getZ() + dir.z * WAVE_SPEED;
		double ny = this.getY();
		// Probes from 1.5 above to 3 below the next spot; if nothing is found, the wave keeps its
		// height and carries on flat.
		BlockHitResult ground = this.level().clip(new ClipContext(new Vec3(nx, ny + 1.5, nz), new Vec3(nx, ny - 3.0, nz),
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (ground.getType() != HitResult.Type.MISS)
			ny = ground.getLocation().y;
		this.setPos(nx, ny, nz);
	}

	/**
	 * Rises over 4 ticks, holds until age 22, then falls to 0 by WAVE_LIFE; age 25 gives 1.3.
	 */
	public float getWaveHeight(float partialTicks) {
		float age = this.tickCount + partialTicks;
		if (age < 4)
			return WAVE_HEIGHT * age / 4.0f;
		if (age > WAVE_LIFE - 6)
			return WAVE_HEIGHT * Math.max(0, WAVE_LIFE - age) / 6.0f;
		return WAVE_HEIGHT;
	}



	/**
	 * The client only shows the warning mark, and only when there is a delay; the strike and
	 * removal visuals come from events 4 and 5.
	 */
	private void tickSalt() {
		int delay = this.getDelay();
		int end = delay + 3 + SALT_HOLD;
		if (this.level().isClientSide()) {
			if (this.tickCount == 1 && delay > 0)
				this.level().addAlwaysVisibleParticle(ModParticles.SALT_WARNING.get(), true, this.getX(), this.getY() + 0.1,
						this.getZ(), 1.4, Math.max(4, delay), 0);
			return;
		}
		// The first tick already counts 1, so a delay of 0 strikes on it.
		if (this.tickCount == Math.max(1, delay)) {
			// A 2.4-block square footprint, 2.5 blocks tall.
			AABB box = new AABB(this.position(), this.position()).inflate(1.2, 0, 1.2).expandTowards(0, 2.5, 0);
			for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
				living.hurtOrSimulate(this.skillDamage(), this.skillDamageAmount(BossSkillConfig.Skill.CRAB_SALT));
				RebornMobEntity.applyBossKnockback(living, new Vec3(0, 0.35, 0));
				living.hurtMarked = true;
			}
			if (!this.silent)
				ModSounds.play(this.level(), "crab_salt", this.getX(), this.getY(), this.getZ(), 1.5f, 1.0f);
			this.level().broadcastEntityEvent(this, (byte)4);
		}
		if (this.tickCount >= end) {
			this.level().broadcastEntityEvent(this, (byte)5);
			this.discard();
		}
	}

	/**
	 * Fraction from 0 to 1 over the 3 ticks after the delay; age 1.5 gives 0.5.
	 */
	public float getSaltRise(float partialTicks) {
		float age = this.tickCount + partialTicks - this.getDelay();
		if (age <= 0)
			return 0.0f;
		return Math.min(1.0f, age / 3.0f);
	}

	/**
	 * Excludes the owner by id and every RebornMobEntity, so the boss's skills skip those mobs.
	 */
	private boolean canHit(Entity entity) {
		return entity.isAlive() && entity.isPickable() && entity.getId() != this.ownerId
				&& !(entity instanceof RebornMobEntity) && !entity.isSpectator();
	}

	/**
	 * The owner is resolved at hit time, so the lookup may find nothing if the owner is gone.
	 */
	private float skillDamageAmount(BossSkillConfig.Skill skill) {
		return BossSkillDamage.calculate(this.level().getEntity(this.ownerId), this.ownerAttackDamage, skill);
	}

	private DamageSource skillDamage() {
		// This entity is the direct source and the owner is the cause.
		return this.damageSources().indirectMagic(this, this.level().getEntity(this.ownerId));
	}

	@Override
	public void handleEntityEvent(byte id) {
		// Event 1 is the bubble pop, 2 the geyser burst, 4 the salt strike and 5 the salt removal;
		// other ids go to the superclass.
		RandomSource random = this.random;
		switch (id) {
			case 1 -> {
				this.level().addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, this.getX(), this.getY(), this.getZ(), 1.8, 6, 0);
				for (int i = 0; i < 12; i++)
					this.level().addParticle(ModParticles.SALT_SPRAY.get(), this.getX(), this.getY(), this.getZ(),
							random.nextGaussian() * 0.25, random.nextDouble() * 0.3, random.nextGaussian() * 0.25);
				this.level().addParticle(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
			}
			case 2 -> {
				this.level().addAlwaysVisibleParticle(ModParticles.SALT_RING.get(), true, this.getX(), this.getY() + 0.15, this.getZ(), 3.0, 10, 0);
				GroundQuakeEffects.spawnQuakeRing(this.level(), this.getX(), this.getY(), this.getZ(), 0.6, 2.0, 0.28, random);
				for (int i = 0; i < 10; i++)
					this.level().addParticle(ModParticles.SALT_SHARD.get(), this.getX(), this.getY() + 0.5, this.getZ(),
							random.nextGaussian() * 0.2, 0.5 + random.nextDouble() * 0.4, random.nextGaussian() * 0.2);
			}
			case 4 -> {
				GroundQuakeEffects.spawnQuakeRing(this.level(), this.getX(), this.getY(), this.getZ(), 0.0, 1.3, 0.22, random);
				for (int i = 0; i < 6; i++)
					this.level().addParticle(ModParticles.SALT_SHARD.get(), this.getX(), this.getY() + 0.3, this.getZ(),
							random.nextGaussian() * 0.15, 0.35 + random.nextDouble() * 0.3, random.nextGaussian() * 0.15);
			}
			case 5 -> {
				for (int i = 0; i < 10; i++)
					this.level().addParticle(ModParticles.SALT_SHARD.get(), this.getX(), this.getY() + random.nextDouble() * 2.5,
							this.getZ(), random.nextGaussian() * 0.18, random.nextDouble() * 0.2, random.nextGaussian() * 0.18);
			}
			default -> super.handleEntityEvent(id);
		}
	}

	@Override
	public boolean shouldRenderAtSqrDistance(double distance) {
		// Renders within 128 blocks.
		return distance < 128.0 * 128.0;
	}

	@Override
	protected void readAdditionalSaveData(ValueInput tag) {
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput tag) {
	}

	@Override
	public boolean shouldBeSaved() {
		return false;
	}

	@Override
	public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
		return new ClientboundAddEntityPacket(this, serverEntity);
	}
}
