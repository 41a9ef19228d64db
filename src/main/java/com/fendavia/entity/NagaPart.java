/*
 * A PartEntity tied to a NagaEntity. NagaHitboxes positions it each tick through moveToBox, and
 * damage it receives is applied to the parent instead. Picking, collision, invulnerability,
 * vehicle, pick result and identity checks all defer to the parent. It has no synced data and is
 * never saved.
 */
package com.fendavia.entity;

import com.mojang.logging.LogUtils;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.entity.PartEntity;

/** Hitbox part that forwards damage to its Naga parent. */
public final class NagaPart extends PartEntity<NagaEntity> {
    /**
     * Used only in the debug log line written for each hit.
     */
    private final String bone;

    NagaPart(NagaEntity parent, String bone) {
        super(parent);
        this.bone = bone;
        this.noPhysics = true;
    }

    void moveToBox(AABB box) {
        // The current spot becomes the previous position for both sets of old-position fields, so
        // movement is interpolated from the last placement.
        xo = getX();
        yo = getY();
        zo = getZ();
        xOld = getX();
        yOld = getY();
        zOld = getZ();
        // setPos rebuilds the box from the fixed 2 by 2 dimensions, so setBoundingBox must come
        // after it to keep the exact layout box.
        setPos((box.minX + box.maxX) * 0.5, box.minY, (box.minZ + box.maxZ) * 0.5);
        setBoundingBox(box);
    }

    @Override
    public boolean isPickable() {
        return getParent().isAlive() && getParent().isPickable();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Ignores hits while the parent is dead, and hits caused by the parent itself.
        if (!getParent().isAlive() || source.getEntity() == getParent()) {
            return false;
        }
        float before = getParent().getHealth();
        // The parent takes the damage, and its result becomes this part's result, so a blocked hit
        // counts as refused here too.
        boolean accepted = getParent().hurtOrSimulate(source, amount);
        LogUtils.getLogger().debug("Naga part hit: bone={} part={} parent={} requestedDamage={} accepted={} healthBefore={} healthAfter={}",
                bone, getId(), getParent().getId(), amount, accepted, before, getParent().getHealth());
        return accepted;
    }

    @Override
    public boolean is(Entity entity) {
        // Counts the parent as this entity, so identity checks treat the part and the naga as one.
        return this == entity || getParent() == entity;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return getParent().isInvulnerableTo(level, source);
    }

    @Override
    public boolean canBeCollidedWith(Entity entity) {
        return getParent().canBeCollidedWith(entity);
    }

    @Override
    public Entity getRootVehicle() {
        return getParent().getRootVehicle();
    }

    @Override
    public ItemStack getPickResult() {
        return getParent().getPickResult();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // These fixed dimensions only feed setPos, whose box moveToBox replaces right away.
        return EntityDimensions.scalable(2.0F, 2.0F);
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
    }
}
