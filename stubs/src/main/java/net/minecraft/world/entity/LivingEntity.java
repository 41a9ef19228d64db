// Stand-in for Minecraft's LivingEntity: attributes, health and damage, death, effects, equipment, movement (host stand-in; see README).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    /** Ticks a hit keeps the entity from taking more damage (the stand-in refuses all damage meanwhile). */
    public static final int INVULNERABLE_TICKS_AFTER_HIT = 10;
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected boolean dead;
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public int hurtTime;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createMap();
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        attributes.save(output);
        output.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        attributes.load(input);
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }

    // ---- attributes and health ----
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    // ---- damage and death ----
    /**
     * Refused when invulnerable to the source, dead, or within invulnerableTime (unless the source
     * bypasses the cooldown); posts LivingIncomingDamageEvent (cancel refuses, its amount is used);
     * then armor reduces the damage as vanilla does (floored armor points, toughness; sources tagged
     * bypasses_armor skip it), health drops, the attacker is remembered, the direct entity knocks
     * back, and at 0 health the entity dies.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (invulnerableTime > 0 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        // No resistance effect, enchantment protection or absorption follows the armor step,
        // whereas Minecraft applies them.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) amount = damageAfterArmor(amount);
        if (amount <= 0.0F) return false;
        setHealth(getHealth() - amount);
        // Minecraft sets 20 here and, while it is above 10, still applies the part of a stronger
        // hit beyond the last one.
        invulnerableTime = INVULNERABLE_TICKS_AFTER_HIT;
        hurtTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        Entity direct = source.getDirectEntity();
        if (direct != null) knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        if (isDeadOrDying()) {
            die(source);
        } else {
            playSound(getHurtSound(source));
        }
        return true;
    }

    private float damageAfterArmor(float damage) {
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float reduction = Mth.clamp(armor - damage / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
        return damage * (1.0F - reduction / 25.0F);
    }

    /** Posts LivingDeathEvent (a cancel keeps it alive), plays the death sound and drops the custom loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // Only dropCustomDeathLoot runs here, whereas Minecraft also drops loot-table items,
        // equipment and experience and credits the killer.
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        playSound(getDeathSound());
        if (level() instanceof ServerLevel server) {
            // recentlyHit is true only when the killing blow came from a player, whereas Minecraft
            // counts any player hit in the last 100 ticks.
            dropCustomDeathLoot(server, source, source.getEntity() instanceof Player);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    /** Pushes away from (x, z) by strength, less the knockback resistance, as vanilla does. */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hurtMarked = true;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // The safe distance is fixed at 3 here, whereas Minecraft reads it and a damage multiplier
        // from the entity's attributes.
        int damage = Mth.ceil((distance - 3.0) * multiplier);
        return damage > 0 && level() instanceof ServerLevel server && hurtServer(server, source, damage);
    }

    // ---- sounds ----
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    protected void playSound(SoundEvent sound) {
        if (sound != null && !isSilent()) {
            level().playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), 1.0F, 1.0F);
        }
    }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) {
        // An instance that is neither stronger nor longer is refused outright, whereas Minecraft
        // merges it, for example keeping a longer but weaker instance hidden to resume once the
        // stronger one ends.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return activeEffects.get(effect); }
    public boolean removeEffect(MobEffect effect) { return activeEffects.remove(effect) != null; }

    /**
     * Applies and counts down the effects: regeneration heals 1 every 50 >> amplifier ticks,
     * levitation lifts (see travel), slowness slows (see getSpeedFactor); expired ones are removed.
     */
    protected void tickEffects() {
        MobEffectInstance regeneration = activeEffects.get(MobEffects.REGENERATION);
        if (regeneration != null) {
            int interval = 50 >> regeneration.getAmplifier();
            if (interval <= 0 || regeneration.getDuration() % interval == 0) heal(1.0F);
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
    }

    /** Movement speed factor: slowness takes 15% per level. */
    public double getSpeedFactor() {
        MobEffectInstance slowness = activeEffects.get(MobEffects.SLOWNESS);
        return slowness == null ? 1.0 : Math.max(0.0, 1.0 - 0.15 * (slowness.getAmplifier() + 1));
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Sets the slot and posts LivingEquipmentChangeEvent with the old and new stack. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        equipment.put(slot, stack);
        // The event is posted at once on each change, whereas Minecraft posts it during the
        // entity's tick after comparing each slot with the stack it last saw.
        if (!(old.isEmpty() && stack.isEmpty())) {
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, stack));
        }
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- ticking and movement ----
    @Override
    public void tick() {
        super.tick();
        aiStep();
        if (isDeadOrDying()) tickDeath();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (!level().isClientSide()) tickEffects();
    }

    /** A dead entity stays 20 ticks (death animation), then is removed. */
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    public void aiStep() {
        if (!isDeadOrDying() && level() instanceof ServerLevel) serverAiStep();
        travel();
    }

    protected void serverAiStep() {
    }

    /**
     * Moves by the motion, then applies gravity (0.08, or levitation's lift), air drag 0.98 and
     * horizontal friction (0.546 on the ground, 0.91 in the air).
     */
    protected void travel() {
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double vy = v.y;
        MobEffectInstance levitation = activeEffects.get(MobEffects.LEVITATION);
        if (levitation != null) {
            vy += (0.05 * (levitation.getAmplifier() + 1) - vy) * 0.2;
        } else if (!isNoGravity()) {
            vy -= 0.08;
        }
        // 0.546 is the default block friction 0.6 times 0.91, whereas Minecraft uses the friction
        // of the block below, so ice and slime glide further.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * friction, vy * 0.98, v.z * friction);
    }
}
