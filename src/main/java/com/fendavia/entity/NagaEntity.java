/*
 * A boss built on RebornMobEntity that owns the NagaPart hitboxes made by NagaHitboxes, numbers
 * them with the entity ids that follow its own, and places them again on every setPos and every
 * tick. When the combat skill changes on the server, it stores a synced game-time start for the
 * skill, so that client and server compute the same part motion from it. On the client it also
 * eases a tail-bend angle toward the body's recent turning for rendering.
 */
package com.fendavia.entity;

import com.mojang.logging.LogUtils;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Serpentine boss with multipart hitboxes that follow its body and skill motion. */
public final class NagaEntity extends RebornMobEntity {
    /**
     * The game time when the current skill began; it is synced so both sides share the same
     * animation clock.
     */
    private static final EntityDataAccessor<Long> ANIMATION_START =
            SynchedEntityData.defineId(NagaEntity.class, EntityDataSerializers.LONG);
    private final NagaPart[] parts;
    /**
     * It starts at -1, so the first server tick always records a start time.
     */
    private int hitboxSkill = -1;
    private float tailBend;
    private float tailBendO;

    public NagaEntity(EntityType<? extends RebornMobEntity> type, Level level) {
        super(type, level);
        parts = NagaHitboxes.createParts(this);
        // Reserve consecutive entity ids for the parts.
        setId(ENTITY_COUNTER.getAndAdd(parts.length + 1) + 1);
        updateParts();
        LogUtils.getLogger().debug("Created Naga multipart hitboxes: entity={} parts={}",
                getId(), parts.length);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ANIMATION_START, 0L);
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // Guards calls made while the parts array is not yet assigned.
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                // Part i gets id + i + 1, matching the block of ids reserved in the constructor.
                parts[i].setId(id + i + 1);
            }
        }
    }

    public boolean isMultipartEntity() {
        return true;
    }

    public NagaPart[] getParts() {
        return parts;
    }

    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        if (parts != null) {
            updateParts();
        }
    }

    @Override
    public void tick() {
        super.tick();
        int skill = getNagaSkill();
        if (!level().isClientSide() && skill != hitboxSkill) {
            hitboxSkill = skill;
            // The start is set back by getSkillTicks(), so the animation clock includes ticks
            // already spent in the skill when the change is seen.
            entityData.set(ANIMATION_START, level().getGameTime() - getNagaCombat().getSkillTicks());
        }
        // Runs on both sides so the part boxes match for collision and picking.
        updateParts();
        if (level().isClientSide()) {
            float turn = Mth.wrapDegrees(yBodyRot - yBodyRotO);
            // The target bend is three times this tick's body turn, capped at 40 degrees; a 10
            // degree turn gives 30, and the bend then moves 12% of the remaining gap toward it
            // each tick.
            float target = Mth.clamp(turn * 3.0F, -40.0F, 40.0F);
            tailBendO = tailBend;
            tailBend += (target - tailBend) * 0.12F;
        }
    }

    /** Interpolated tail bend that follows recent body turning. */
    public float getTailBend(float partialTicks) {
        return Mth.lerp(partialTicks, tailBendO, tailBend);
    }

    private void updateParts() {
        // With no skill the parts use the entity's own age; during a skill they use the synced
        // elapsed time, clamped at zero. Both are converted to seconds.
        double time = getNagaSkill() == 0
                ? tickCount / 20.0
                : Math.max(0L, level().getGameTime() - entityData.get(ANIMATION_START)) / 20.0;
        NagaHitboxes.update(this, parts, time);
    }
}
