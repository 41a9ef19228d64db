/*
 * Implements one shared entity class for several mob types, picking behaviour, sounds, loot,
 * textures, attributes and GeckoLib animations by the entity type's registry path. Five boss types
 * hand their fight logic to lazily created combat helpers, which call back into the
 * package-private setters here to publish skill, beam and enrage state through synced entity data.
 * The client reads that synced data to choose animations, and routes entity events back to the
 * same helpers. Bosses also show a server boss bar whose progress follows health, and they are
 * kept from despawning.
 */
package com.fendavia.entity;

import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;
import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.animation.state.KeyFrameEvent;
import com.geckolib.cache.animation.keyframeevent.ParticleKeyframeData;
import com.geckolib.cache.animation.keyframeevent.SoundKeyframeData;
import com.geckolib.util.GeckoLibUtil;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RebornMobEntity extends PathfinderMob implements GeoEntity {
    private static final String BUTTERFLY_VARIANT_TAG = "reborn_butterfly_variant";
    /**
     * Adds a velocity impulse scaled by what the target's knockback resistance lets through: scale
     * is 1 minus the resistance clamped to 0..1. For example, resistance 0.8 turns an impulse of
     * (1, 0.5, 0) into (0.2, 0.1, 0), and resistance 1.0 returns early with no change. A target
     * without the attribute takes the full impulse.
     */
    static void applyBossKnockback(LivingEntity target, Vec3 impulse) {
        AttributeInstance resistance = target.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        double scale = resistance == null ? 1.0 : 1.0 - net.minecraft.util.Mth.clamp(resistance.getValue(), 0.0, 1.0);
        if (scale <= 0.0) {
            return;
        }
        target.setDeltaMovement(target.getDeltaMovement().add(impulse.scale(scale)));
        // Flags the entity so the changed velocity is sent to clients on the next update.
        target.hurtMarked = true;
    }
    /**
     * Butterfly textures, indexed by the synced BUTTERFLY_VARIANT value, so their count fixes the
     * valid variant range of 0 to 11.
     */
    private static final String[] BUTTERFLY_TEXTURES = {
            "black", "blue", "cloud", "cyan", "dark", "dark_blue",
            "gold", "green", "orange", "purple", "red_large", "yellow"
    };
    /**
     * Defaults to -1, meaning no variant has been chosen yet (see aiStep and getTextureName).
     */
    private static final EntityDataAccessor<Integer> BUTTERFLY_VARIANT =
            SynchedEntityData.defineId(RebornMobEntity.class, EntityDataSerializers.INT);
    /**
     * BOSS_ENRAGED, BOSS_SKILL, BOSS_BEAM and the beam coordinates are shared by all boss types;
     * the per-type getters below filter them by registry path.
     */
    private static final EntityDataAccessor<Boolean> BOSS_ENRAGED =
            SynchedEntityData.defineId(RebornMobEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Counts down once per aiStep; while it is positive, triggerSaltCrabHurtSound does nothing.
     */
    private int saltCrabHurtSoundCooldown;

    private static final EntityDataAccessor<Integer> BOSS_SKILL =
            SynchedEntityData.defineId(RebornMobEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> BOSS_BEAM =
            SynchedEntityData.defineId(RebornMobEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> BOSS_BEAM_X =
            SynchedEntityData.defineId(RebornMobEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> BOSS_BEAM_Y =
            SynchedEntityData.defineId(RebornMobEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> BOSS_BEAM_Z =
            SynchedEntityData.defineId(RebornMobEntity.class, EntityDataSerializers.FLOAT);
    private SpiritCombat spiritCombat;
    private NagaCombat nagaCombat;
    private GolemCombat golemCombat;
    private CrabCombat crabCombat;
    private ShulkerCombat shulkerCombat;
    /**
     * Field initializers run after the superclass constructor, so code reached during super
     * construction (such as setHealth) can still see bossInfo as null.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossInfo = new ServerBossEvent(UUID.randomUUID(), getDisplayName(), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Starts at -1 so the first real progress value always differs and gets pushed to the bar.
     */
    private float lastBossBarProgress = -1.0F;
    public RebornMobEntity(EntityType<? extends RebornMobEntity> type, Level level) {
        super(type, level);
        // Only logs; the despawn protection itself comes from requiresCustomPersistence.
        if (!level.isClientSide() && isBossEntity()) {
            LogUtils.getLogger().debug("Boss distance despawn protection enabled: type={} uuid={}", getIdPath(), getUUID());
        }
        // The variant is rolled only on the server; clients receive it through synced data.
        if (getIdPath().equals("buterfly") && !level.isClientSide()) {
            entityData.set(BUTTERFLY_VARIANT, random.nextInt(BUTTERFLY_TEXTURES.length));
        }
        if (getIdPath().equals("crystalitegolem")) {
        }
        // A flying move control with a maximum turn of 10 degrees that hovers in place instead of
        // falling when it has no move target.
        if (isFlyingEntity()) {
            moveControl = new FlyingMoveControl(this, 10, true);
        }
    }
    @Override
    protected void registerGoals() {
        // Flying types panic at a higher priority (1) than they wander (5); ground types get
        // FloatGoal at 0 so they keep swimming up in water.
        if (isFlyingEntity()) {
            goalSelector.addGoal(1, new PanicGoal(this, 1.1));
            goalSelector.addGoal(5, new WaterAvoidingRandomFlyingGoal(this, 0.8));
        } else {
            goalSelector.addGoal(0, new FloatGoal(this));
            goalSelector.addGoal(5, new RandomStrollGoal(this, 1.0));
        }
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Salt crabs are added explicitly next to the MONSTER category, so they also attack even
        // though their category may differ.
        if (getType().getCategory() == MobCategory.MONSTER || getIdPath().equals("saltcrab")) {
            // Each boss type gets its own combat goal at priority 2; every other hostile type
            // falls back to a plain melee goal at the same priority.
            if (getIdPath().equals("eldershulker")) goalSelector.addGoal(2, new ShulkerCombat.CombatGoal(this));
            else if (getIdPath().equals("spirit")) goalSelector.addGoal(2, new SpiritCombat.CombatGoal(this));
            else if (getIdPath().equals("aether_naga")) goalSelector.addGoal(2, new NagaCombat.CombatGoal(this));
            else if (getIdPath().equals("crystalitegolem")) goalSelector.addGoal(2, new GolemCombat.CombatGoal(this));
            else if (getIdPath().equals("saltcrabking")) goalSelector.addGoal(2, new CrabCombat.CombatGoal(this));
            else goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
            // Targets whatever hurt it first, then the nearest player it can see.
            targetSelector.addGoal(1, new HurtByTargetGoal(this));
            targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
    }
    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying types get a flying navigator that neither floats in fluids nor opens doors, but
        // still paths through open doorways.
        if (!isFlyingEntity()) return super.createNavigation(level);
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.setCanOpenDoors(false);
        navigation.setCanFloat(false);
        navigation.getNodeEvaluator().setCanPassDoors(true);
        return navigation;
    }
    @Override
    public boolean isNoGravity() {
        // Flying types ignore gravity and rely on FlyingMoveControl for vertical movement.
        return isFlyingEntity() || super.isNoGravity();
    }
    @Override
    public boolean isInvulnerableTo(net.minecraft.server.level.ServerLevel server, DamageSource source) {
        // While the elder shulker is phased or the naga is burrowed, all damage is ignored on the
        // server except sources tagged to bypass invulnerability.
        if (getIdPath().equals("eldershulker") && !level().isClientSide() && getShulkerCombat().isPhased() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return true;
        if (getIdPath().equals("aether_naga") && !level().isClientSide() && getNagaCombat().isBurrowed() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return true;
        return super.isInvulnerableTo(server, source);
    }
    @Override
    protected void checkFallDamage(double distance, boolean onGround, net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
        // Flying types never build up or apply fall damage here.
        if (!isFlyingEntity()) super.checkFallDamage(distance, onGround, state, pos);
    }
    @Override public void aiStep() {
        // Runs on both sides, so each side keeps its own countdown of the salt crab sound
        // cooldown.
        if (saltCrabHurtSoundCooldown > 0) saltCrabHurtSoundCooldown--;
        // Rolls a butterfly variant on the server if it is still at the -1 default.
        if (!level().isClientSide() && getIdPath().equals("buterfly") && entityData.get(BUTTERFLY_VARIANT) < 0) {
            entityData.set(BUTTERFLY_VARIANT, random.nextInt(BUTTERFLY_TEXTURES.length));
        }
        super.aiStep();
        // Client-side visual ticks for each boss helper run after the vanilla AI step, so they see
        // this tick's synced state.
        if (level().isClientSide() && getIdPath().equals("spirit")) getSpiritCombat().clientTick();
        if (level().isClientSide() && getIdPath().equals("aether_naga")) getNagaCombat().clientTick();
        if (level().isClientSide() && getIdPath().equals("crystalitegolem")) getGolemCombat().clientTick();
        if (level().isClientSide() && getIdPath().equals("saltcrabking")) getCrabCombat().clientTick();
        if (level().isClientSide() && getIdPath().equals("eldershulker")) getShulkerCombat().clientTick();
    }
    @Override
    public boolean hurtServer(net.minecraft.server.level.ServerLevel server, DamageSource source, float amount) {
        // Suffocation in blocks never hurts these mobs.
        if (source.is(DamageTypes.IN_WALL)) return false;
        if (!level().isClientSide() && getIdPath().equals("eldershulker")) {
            // onHurt runs before the guard check, so the reduction uses whatever guarding state
            // onHurt leaves; a guarding shulker takes 20 percent, for example 10 damage becomes 2.
            getShulkerCombat().onHurt();
            if (getShulkerCombat().isGuarding()) amount *= 0.2F;
        }
        return super.hurtServer(server, source, amount);
    }
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BOSS_ENRAGED, false);
        builder.define(BOSS_SKILL, 0);
        builder.define(BOSS_BEAM, false);
        builder.define(BOSS_BEAM_X, 0.0F);
        builder.define(BOSS_BEAM_Y, 0.0F);
        builder.define(BOSS_BEAM_Z, 0.0F);
        // Every accessor declared above must be defined here, or reading it fails; these are the
        // defaults before any combat helper or butterfly roll sets them.
        builder.define(BUTTERFLY_VARIANT, -1);
    }
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (isBossEntity()) {
            // Refreshing progress before adding the player makes them see current health rather
            // than a stale value.
            updateBossBarProgress();
            bossInfo.addPlayer(player);
        }
    }
    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        if (isBossEntity()) bossInfo.removePlayer(player);
    }
    @Override
    protected void customServerAiStep(net.minecraft.server.level.ServerLevel server) {
        super.customServerAiStep(server);
        updateBossBarProgress();
    }
    @Override
    public void setHealth(float health) {
        super.setHealth(health);
        updateBossBarProgress();
    }
    private void updateBossBarProgress() {
        // bossInfo can be null when setHealth runs during superclass construction, before field
        // initializers, so the method returns early in that case.
        if (bossInfo == null || level().isClientSide() || !isBossEntity()) return;
        float maxHealth = getMaxHealth();
        // Progress is health divided by max health, clamped to 0..1; for example 150 of 300 gives
        // 0.5, and a max health of 0 gives 0.
        float progress = maxHealth > 0.0F ? net.minecraft.util.Mth.clamp(getHealth() / maxHealth, 0.0F, 1.0F) : 0.0F;
        // Only pushes a change larger than a tiny epsilon, so the per-tick call does not resend an
        // unchanged value.
        if (Math.abs(progress - lastBossBarProgress) > 0.000001F) {
            bossInfo.setProgress(progress);
            lastBossBarProgress = progress;
        }
    }
    @Override protected SoundEvent getAmbientSound() {
        return getSound("ambient");
    }
    @Override protected SoundEvent getHurtSound(DamageSource source) {
        return getSound("hurt");
    }
    @Override protected SoundEvent getDeathSound() {
        return getSound("death");
    }
    @Override
    public int getAmbientSoundInterval() {
        // Salt crabs use an ambient sound interval of 600 ticks (30 seconds at 20 ticks per
        // second); other types keep the vanilla interval.
        return getIdPath().equals("saltcrab") ? 600 : super.getAmbientSoundInterval();
    }
    /**
     * Plays the "jump" action at most once per 40 ticks (2 seconds); calls made while the cooldown
     * is running are dropped.
     */
    public void triggerSaltCrabHurtSound() {
        if (saltCrabHurtSoundCooldown > 0) return;
        saltCrabHurtSoundCooldown = 40;
        triggerAction("jump");
    }
    /**
     * Builds the standard add-entity spawn packet for this entity.
     */
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
    @Override protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel server, DamageSource source, boolean recentlyHit) {
        // Vanilla loot runs first; this then adds one fixed item per type, looked up by name in
        // ModItems.ALL for mod items. Types with no case drop nothing extra.
        super.dropCustomDeathLoot(server, source, recentlyHit);
        ItemLike drop = switch (getIdPath()) {
            case "spirit" -> ModItems.ALL.get("spiritsword").get();
            case "crystalitegolem" -> ModItems.ALL.get("crystalitesword").get();
            case "saltcrab" -> ModItems.ALL.get("crabmeat").get();
            case "aether_naga" -> ModItems.ALL.get("dungeondagger").get();
            case "crystaliteminion" -> ModItems.ALL.get("crystalite").get();
            case "eldershulker" -> ModItems.ALL.get("pyrespear").get();
            case "saltcrabking" -> ModItems.ALL.get("saltinstrument").get();
            case "percipitus" -> Items.BONE;
            case "shimaenaga" -> Items.FEATHER;
            case "mutatedcritter" -> Items.ROTTEN_FLESH;
            default -> null;
        };
        if (drop != null) spawnAtLocation((net.minecraft.server.level.ServerLevel) level(), new ItemStack(drop));
    }
    /**
     * The texture name is written with the rest of the save data, but readAdditionalSaveData does
     * not read it back; only the butterfly variant and each boss helper's own state are restored.
     */
    @Override public void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("reborn_texture", getTextureName());
        if (getIdPath().equals("buterfly")) tag.putInt(BUTTERFLY_VARIANT_TAG, entityData.get(BUTTERFLY_VARIANT));
        if (getIdPath().equals("spirit")) getSpiritCombat().save(tag);
        if (getIdPath().equals("aether_naga")) getNagaCombat().save(tag);
        if (getIdPath().equals("crystalitegolem")) getGolemCombat().save(tag);
        if (getIdPath().equals("saltcrabking")) getCrabCombat().save(tag);
        if (getIdPath().equals("eldershulker")) getShulkerCombat().save(tag);
    }
    @Override public void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        if (getIdPath().equals("buterfly") && tag.getInt(BUTTERFLY_VARIANT_TAG).isPresent()) {
            // A saved variant is clamped to 0..11, so a bad value still maps to a real texture; if
            // no variant was saved, the -1 default is re-rolled in aiStep.
            entityData.set(BUTTERFLY_VARIANT, net.minecraft.util.Mth.clamp(tag.getIntOr(BUTTERFLY_VARIANT_TAG, 0), 0, BUTTERFLY_TEXTURES.length - 1));
        }
        if (getIdPath().equals("spirit")) getSpiritCombat().load(tag);
        if (getIdPath().equals("aether_naga")) getNagaCombat().load(tag);
        if (getIdPath().equals("crystalitegolem")) getGolemCombat().load(tag);
        if (getIdPath().equals("saltcrabking")) getCrabCombat().load(tag);
        if (getIdPath().equals("eldershulker")) getShulkerCombat().load(tag);
    }
    /**
     * The movement controller blends over 4 ticks and picks its animation every frame.
     */
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<RebornMobEntity> movement = new AnimationController<>("movement", 4, this::movementPredicate);
        movement.setParticleKeyframeHandler(this::particleKeyframe);
        movement.setSoundKeyframeHandler(this::soundKeyframe);
        controllers.add(movement);
        // The action controller's predicate always returns STOP, so it plays only animations
        // started through triggerAnim. Both controllers share the keyframe handlers, so particle
        // and sound keyframes fire from either.
        AnimationController<RebornMobEntity> action = new AnimationController<>("action", 0, state -> PlayState.STOP);
        action.setParticleKeyframeHandler(this::particleKeyframe);
        action.setSoundKeyframeHandler(this::soundKeyframe);
        registerActionAnimations(action);
        controllers.add(action);
    }
    /**
     * Maps a keyframe effect name to a particle and spawns one at the middle of the bounding box
     * with zero velocity; unknown names spawn nothing.
     */
    private void particleKeyframe(KeyFrameEvent<RebornMobEntity, ParticleKeyframeData> event) {
        ParticleOptions particle = switch (event.keyframeData().getEffect()) {
            case "death", "smash", "groundslam" -> net.minecraft.core.particles.ParticleTypes.EXPLOSION;
            case "trail" -> ModParticles.FIRE.get();
            case "hurt", "angry", "roar" -> ModParticles.WHITESMOKE.get();
            case "summoning", "activate" -> ModParticles.RUNESEFFECT.get();
            case "dig" -> net.minecraft.core.particles.ParticleTypes.POOF;
            default -> null;
        };
        if (particle != null) level().addParticle(particle, getX(), getY() + getBbHeight() * 0.5, getZ(), 0.0, 0.0, 0.0);
    }
    private void soundKeyframe(KeyFrameEvent<RebornMobEntity, SoundKeyframeData> event) {
        // Client only: sounds are played locally from animation keyframes, and are not broadcast
        // by the server.
        if (!level().isClientSide()) return;
        // Resolves a short ModSounds key from this type and the keyframe's sound name; any type or
        // name without a mapping plays nothing.
        String soundId = switch (getIdPath()) {
            case "crystalitegolem" -> switch (event.keyframeData().getSound()) {case "swing" -> "cgmi"; case "roar" -> "cgmh"; case "groundslam" -> "cgmd"; case "summoning", "activate" -> "cgmw"; case "death" -> "cgd"; default -> null;};
            case "crystaliteminion" -> event.keyframeData().getSound().equals("attack") ? "cgi" : null;
            case "saltcrab" -> switch (event.keyframeData().getSound()) {case "ree" -> "sah"; case "jump" -> "sabw"; default -> null;};
            case "mutatedcritter" -> switch (event.keyframeData().getSound()) {case "pre_attack" -> "mui"; case "angry" -> "muh"; default -> null;};
            case "aether_naga" -> event.keyframeData().getSound().equals("scream") ? "nad" : null;
            default -> null;
        };
        if (soundId == null) return;
        var sound = ModSounds.ALL.get(soundId);
        // A key missing from ModSounds.ALL is skipped rather than played.
        if (sound != null) level().playLocalSound(getX(), getY(), getZ(), sound.get(), SoundSource.HOSTILE, 1.0F, 1.0F, false);
    }
    private void registerActionAnimations(AnimationController<RebornMobEntity> controller) {
        // Registers each listed action name that this type maps to a non-empty animation, so the
        // action controller knows only actions this model actually has.
        for (String action : new String[]{"attack", "hurt", "death", "summoning", "roar", "groundslam", "activate", "jump", "spawn"}) {
            String animation = getActionAnimation(action);
            if (!animation.isEmpty()) controller.triggerableAnim(action, RawAnimation.begin().thenPlay(animation));
        }
    }
    /**
     * Builds the animation name as "animation.<model>.<action>"; for example crystalitegolem with
     * "death" gives "animation.crystalite_golem.death". An empty string means this type has no
     * animation for that action.
     */
    private String getActionAnimation(String action) {
        return switch (getIdPath()) {
            case "crystalitegolem" -> switch (action) {case "activate", "death" -> "animation.crystalite_golem." + action; default -> "";};
            case "crystaliteminion" -> switch (action) {case "spawn", "attack" -> "animation.crystalite_minion." + action; default -> "";};
            case "eldershulker" -> "";
            case "saltcrab" -> switch (action) {case "summon", "jump", "attack" -> "animation.salt_crab." + action; default -> "";};
            case "saltcrabking" -> "";
            case "aether_naga" -> switch (action) {case "death" -> "animation.slider." + action; default -> "";};
            case "guardianangel" -> action.equals("attack") ? "animation.guardian_angel.attack" : "";
            case "mutatedcritter" -> switch (action) {case "jump", "attack", "hurt", "death", "angry" -> "animation.mutated_critter." + action; default -> "";};
            default -> "";
        };
    }
    public void triggerAction(String action) {
        // Checks the same mapping used at registration, so triggering an action this type lacks
        // does nothing.
        if (!getActionAnimation(action).isEmpty()) triggerAnim("action", action);
    }
    @Override public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // Flying types never take fall damage, and returning false tells the caller no damage was
        // applied.
        if (isFlyingEntity()) {
            if (!level().isClientSide() && getIdPath().equals("buterfly") && distance > 3.0) {
            }
            return false;
        }
        return super.causeFallDamage(distance, multiplier, source);
    }
    /**
     * Skill animations win over movement and are checked in a fixed order: spirit, naga, golem,
     * crab, shulker. Each skill getter returns 0 unless this entity is that boss type, so only the
     * matching boss's skill is looked up. Skill animations play once per set, while movement
     * animations loop.
     */
    private PlayState movementPredicate(AnimationTest<RebornMobEntity> state) {
        String spiritAnimation = SpiritCombat.getAnimation(getSpiritSkill());
        if (!spiritAnimation.isEmpty()) return state.setAndContinue(RawAnimation.begin().thenPlay(spiritAnimation));
        String nagaAnimation = NagaCombat.getAnimation(getNagaSkill());
        if (!nagaAnimation.isEmpty()) return state.setAndContinue(RawAnimation.begin().thenPlay(nagaAnimation));
        String golemAnimation = GolemCombat.getAnimation(getGolemSkill());
        if (!golemAnimation.isEmpty()) return state.setAndContinue(RawAnimation.begin().thenPlay(golemAnimation));
        String crabAnimation = CrabCombat.getAnimation(getCrabSkill());
        if (!crabAnimation.isEmpty()) return state.setAndContinue(RawAnimation.begin().thenPlay(crabAnimation));
        String shulkerAnimation = ShulkerCombat.getAnimation(getShulkerSkill());
        if (!shulkerAnimation.isEmpty()) return state.setAndContinue(RawAnimation.begin().thenPlay(shulkerAnimation));
        String animation = getMovementAnimation(state.isMoving());
        // A type with no movement animation stops the controller instead of playing an empty
        // animation.
        if (animation.isEmpty()) return PlayState.STOP;
        return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
    }
    private String getMovementAnimation(boolean moving) {
        return switch (getIdPath()) {
            // Butterflies share the twinkler's fly and idle animations.
            case "twinkler", "buterfly" -> moving ? "animation.twinkler.fly" : "animation.twinkler.idle";
            case "percipitus" -> moving ? "animation.percipitus.fly" : "animation.percipitus.idle";
            case "shimaenaga" -> moving ? "animation.shima_enaga.walk" : "animation.shima_enaga.idle2";
            case "crystalitegolem" -> moving ? "animation.crystalite_golem.walk" : "animation.crystalite_golem.idle1";
            case "crystaliteminion" -> moving ? "animation.crystalite_minion.walk" : "animation.crystalite_minion.idle";
            case "saltcrab" -> moving ? "animation.salt_crab.walk" : "animation.salt_crab.idle2";
            case "saltcrabking" -> moving ? "animation.salt_crab_king.walk" : "animation.salt_crab_king.idle";
            case "spirit" -> moving ? "animation.spirit.move" : "animation.spirit.idle";
            // The elder shulker uses the same idle animation whether it is moving or not.
            case "eldershulker" -> "animation.elder_shulker.idle";
            case "aether_naga" -> moving ? "animation.slider.move" : "animation.slider.idle";
            case "guardianangel" -> moving ? "animation.guardian_angel.move" : "animation.guardian_angel.idle";
            case "mutatedcritter" -> moving ? "animation.mutated_critter.walk" : "animation.mutated_critter.idle";
            default -> "";
        };
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
    /**
     * Every per-type switch in this class keys off this path; an unregistered type yields
     * "missing", which matches no case and falls through to the defaults.
     */
    public String getIdPath() {
        var key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        return key == null ? "missing" : key.getPath();
    }
    public String getTextureName() {
        return switch (getIdPath()) {
            case "twinkler" -> "aurora_quartz";
            // Clamping maps the -1 "not yet chosen" value to index 0, so a butterfly whose variant
            // has not synced yet uses the first texture.
            case "buterfly" -> BUTTERFLY_TEXTURES[net.minecraft.util.Mth.clamp(entityData.get(BUTTERFLY_VARIANT), 0, BUTTERFLY_TEXTURES.length - 1)];
            case "shimaenaga" -> "shima_enaga";
            case "crystalitegolem" -> "crystalite_golem";
            case "crystaliteminion" -> "crystalite_minion";
            case "eldershulker" -> "elder_shulker";
            case "saltcrab" -> "salt_crab";
            case "saltcrabking" -> "salt_crab_king";
            case "spirit" -> "spirit";
            case "aether_naga" -> "slider";
            case "mutatedcritter" -> "mutated_critter";
            case "guardianangel" -> "ggguar";
            case "percipitus" -> "percipitus";
            // Types without a mapping use their registry path as the texture name.
            default -> getIdPath();
        };
    }
    @Override public boolean requiresCustomPersistence() {
        // Boss types always count as persistent, so they are not despawned by distance.
        return isBossEntity() || super.requiresCustomPersistence();
    }
    /**
     * These five types get a boss bar, persistence and the server-side debug log.
     */
    private boolean isBossEntity() {
        return switch (getIdPath()) {case "aether_naga", "crystalitegolem", "saltcrabking", "eldershulker", "spirit" -> true; default -> false;};
    }
    private SoundEvent getSound(String kind) {
        String id = getIdPath();
        // Percipitus uses vanilla allay sounds; any kind other than "ambient" or "hurt" is treated
        // as death.
        if (id.equals("percipitus")) return switch (kind) {
            case "ambient" -> net.minecraft.sounds.SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM;
            case "hurt" -> net.minecraft.sounds.SoundEvents.ALLAY_HURT;
            default -> net.minecraft.sounds.SoundEvents.ALLAY_DEATH;
        };
        // Maps the type and kind to a short ModSounds key, where again anything other than ambient
        // or hurt means death. Salt crabs use the same key for hurt and death, and mutated
        // critters have no ambient sound; null means the mob is silent for that kind.
        String sound = switch (id) {
            case "crystalitegolem" -> kind.equals("ambient") ? "cgw" : kind.equals("hurt") ? "cgh" : "cgd";
            case "saltcrab" -> kind.equals("ambient") ? "saw" : "sah";
            case "eldershulker" -> kind.equals("ambient") ? "shi" : kind.equals("hurt") ? "shh" : "shd";
            case "spirit" -> kind.equals("ambient") ? "spw" : kind.equals("hurt") ? "sph" : "spd";
            case "aether_naga" -> kind.equals("ambient") ? "naw" : kind.equals("hurt") ? "nah" : "nad";
            case "mutatedcritter" -> kind.equals("ambient") ? null : kind.equals("hurt") ? "muh" : "mud";
            case "guardianangel" -> kind.equals("ambient") ? "gaw" : kind.equals("hurt") ? "gah" : "gad";
            default -> null;
        };
        return sound == null ? null : ModSounds.ALL.get(sound).get();
    }
    /**
     * Flying types change movement control, navigation, gravity, fall damage and goals elsewhere
     * in this class.
     */
    private boolean isFlyingEntity() {
        String id = getIdPath();
        return id.equals("percipitus") || id.equals("shimaenaga") || id.equals("twinkler") || id.equals("buterfly");
    }
    /**
     * Starts from defaults (10 health, 0.3 speed, 3 damage, 16 follow range, no armor or knockback
     * stats) and overrides them per type. Unknown ids keep all defaults; for example
     * "guardianangel" changes only health to 7.
     */
    public static AttributeSupplier.Builder createAttributes(String id) {
        double speed = 0.3;
        double health = 10.0;
        double armor = 0.0;
        double knockbackResistance = 0.0;
        double attackKnockback = 0.0;
        double damage = 3.0;
        double followRange = 16.0;
        double flyingSpeed = 0.0;
        if (id.equals("spirit")) {
            speed = 0.4; health = 300.0; armor = 0.3; knockbackResistance = 0.8; damage = 11.0; followRange = 30.0; attackKnockback = 0.2;
        } else if (id.equals("aether_naga")) {
            health = 350.0; armor = 0.1; damage = 6.0; followRange = 32.0; knockbackResistance = 0.8; attackKnockback = 0.1;
        } else if (id.equals("eldershulker")) {
            speed = 0.0; health = 400.0; armor = 1.5; knockbackResistance = 1.0; damage = 5.0; followRange = 40.0; attackKnockback = 0.2;
        } else if (id.equals("saltcrabking")) {
            speed = 0.23; health = 250.0; armor = 0.2; damage = 15.0; followRange = 35.0; attackKnockback = 0.2; knockbackResistance = 1.0;
        } else if (id.equals("crystalitegolem")) {
            speed = 0.2; health = 300.0; armor = 0.2; damage = 8.0; followRange = 32.0; attackKnockback = 0.3; knockbackResistance = 1.0;
        } else if (id.equals("crystaliteminion")) {
            speed = 0.2; health = 20.0; damage = 5.0;
        } else if (id.equals("mutatedcritter")) {
            health = 12.0; damage = 5.0;
        } else if (id.equals("percipitus") || id.equals("shimaenaga")) {
            health = 10.0; flyingSpeed = 0.3;
        } else if (id.equals("buterfly") || id.equals("twinkler")) {
            health = 1.0; flyingSpeed = 0.3;
        } else if (id.equals("saltcrab")) {
            health = 6.0; damage = 3.0; knockbackResistance = 2.0;
        } else if (id.equals("guardianangel")) {
            health = 7.0;
        }
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ARMOR, armor).add(Attributes.ATTACK_DAMAGE, damage).add(Attributes.ATTACK_KNOCKBACK, attackKnockback).add(Attributes.FOLLOW_RANGE, followRange).add(Attributes.KNOCKBACK_RESISTANCE, knockbackResistance).add(Attributes.FLYING_SPEED, flyingSpeed);
    }
    /**
     * The skill getters return 0 for every other type, so a boss reads only its own value from the
     * shared BOSS_SKILL slot.
     */
    public int getSpiritSkill() {
        return !getIdPath().equals("spirit") ? 0 : entityData.get(BOSS_SKILL);
    }
    void setBossSkill(int skill) {
        entityData.set(BOSS_SKILL, skill);
    }
    /**
     * Stored in the same synced floats as the beam end, so a skill target point and the beam end
     * cannot both be held at once; coordinates are rounded to float precision.
     */
    void setBossSkillPoint(Vec3 point) {
        entityData.set(BOSS_BEAM_X, (float) point.x);
        entityData.set(BOSS_BEAM_Y, (float) point.y);
        entityData.set(BOSS_BEAM_Z, (float) point.z);
    }
    Vec3 getBossSkillPoint() {
        // Returns the same vector as getBossBeamEnd.
        return getBossBeamEnd();
    }
    public int getNagaSkill() {
        return !getIdPath().equals("aether_naga") ? 0 : entityData.get(BOSS_SKILL);
    }
    public boolean isNagaBeamActive() {
        return getIdPath().equals("aether_naga") && entityData.get(BOSS_BEAM);
    }
    void setBossBeam(boolean active) {
        entityData.set(BOSS_BEAM, active);
    }
    public int getGolemSkill() {
        return !getIdPath().equals("crystalitegolem") ? 0 : entityData.get(BOSS_SKILL);
    }
    public boolean isGolemEnraged() {
        return getIdPath().equals("crystalitegolem") && entityData.get(BOSS_ENRAGED);
    }
    void setBossEnraged(boolean enraged) {
        entityData.set(BOSS_ENRAGED, enraged);
    }
    public int getCrabSkill() {
        return !getIdPath().equals("saltcrabking") ? 0 : entityData.get(BOSS_SKILL);
    }
    public boolean isCrabEnraged() {
        return getIdPath().equals("saltcrabking") && entityData.get(BOSS_ENRAGED);
    }
    public int getShulkerSkill() {
        return !getIdPath().equals("eldershulker") ? 0 : entityData.get(BOSS_SKILL);
    }
    public boolean isShulkerEnraged() {
        return getIdPath().equals("eldershulker") && entityData.get(BOSS_ENRAGED);
    }
    public boolean isShulkerBeamActive() {
        return getIdPath().equals("eldershulker") && entityData.get(BOSS_BEAM);
    }
    /**
     * Combat helpers are created on first use on either side and hold a reference back to this
     * entity; save, load, goal, tick and event code all reach them through these getters.
     */
    ShulkerCombat getShulkerCombat() {
        if (shulkerCombat == null) shulkerCombat = new ShulkerCombat(this);
        return shulkerCombat;
    }
    CrabCombat getCrabCombat() {
        if (crabCombat == null) crabCombat = new CrabCombat(this);
        return crabCombat;
    }
    GolemCombat getGolemCombat() {
        if (golemCombat == null) golemCombat = new GolemCombat(this);
        return golemCombat;
    }
    NagaCombat getNagaCombat() {
        if (nagaCombat == null) nagaCombat = new NagaCombat(this);
        return nagaCombat;
    }
    SpiritCombat getSpiritCombat() {
        if (spiritCombat == null) spiritCombat = new SpiritCombat(this);
        return spiritCombat;
    }
    public Vec3 getBossBeamEnd() {
        return new Vec3(entityData.get(BOSS_BEAM_X), entityData.get(BOSS_BEAM_Y), entityData.get(BOSS_BEAM_Z));
    }
    void faceBossTowards(double x, double z, float maxStep) {
        // atan2 of the offset gives the world angle from +X; subtracting 90 converts it to yaw,
        // where 0 faces +Z. For example a target straight along +Z gives atan2(1, 0) = 90 degrees,
        // so yaw is 0.
        float yaw = (float) (net.minecraft.util.Mth.atan2(z - getZ(), x - getX()) * net.minecraft.util.Mth.RAD_TO_DEG) - 90.0F;
        // approachDegrees turns at most maxStep degrees per call, so bosses turn gradually; body
        // and head are set to the same yaw so they stay in line.
        setYRot(net.minecraft.util.Mth.approachDegrees(getYRot(), yaw, maxStep));
        yBodyRot = getYRot();
        yHeadRot = getYRot();
    }
    double findGroundY(double x, double fromY, double z, double depth, double fallback) {
        Vec3 from = new Vec3(x, fromY, z);
        // Casts a ray straight down for depth blocks against block collision shapes, and counts
        // any fluid as a hit too.
        BlockHitResult hit = level().clip(new ClipContext(from, from.subtract(0.0, depth, 0.0), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
        // Returns the Y of the first surface hit; for example fromY 70, depth 10 and a floor top
        // at 64 gives 64, while no hit between 60 and 70 returns fallback.
        return hit.getType() == HitResult.Type.BLOCK ? hit.getLocation().y : fallback;
    }
    boolean canBossSkillHit(LivingEntity entity) {
        // Boss skills skip the caster, dead entities and every RebornMobEntity, including other
        // mobs of this class.
        return entity != this && entity.isAlive() && !(entity instanceof RebornMobEntity);
    }
    @Override public void handleEntityEvent(byte id) {
        // Each event byte goes to a combat helper only when this entity is that boss type and the
        // helper recognises the id; every other id falls back to vanilla handling.
        if (getIdPath().equals("spirit") && SpiritCombat.isEvent(id)) {
            getSpiritCombat().handleEvent(id);
            return;
        }
        if (getIdPath().equals("aether_naga") && NagaCombat.isEvent(id)) {
            getNagaCombat().handleEvent(id);
            return;
        }
        if (getIdPath().equals("crystalitegolem") && GolemCombat.isEvent(id)) {
            getGolemCombat().handleEvent(id);
            return;
        }
        if (getIdPath().equals("saltcrabking") && CrabCombat.isEvent(id)) {
            getCrabCombat().handleEvent(id);
            return;
        }
        if (getIdPath().equals("eldershulker") && ShulkerCombat.isEvent(id)) {
            getShulkerCombat().handleEvent(id);
            return;
        }
        super.handleEntityEvent(id);
    }
}
