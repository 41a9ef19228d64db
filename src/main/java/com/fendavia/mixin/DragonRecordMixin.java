package com.fendavia.mixin;

import com.fendavia.entity.RecordingControl;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Skill rigging for recording: replaces the dragon's chosen attack skill with the one picked by
 * {@link RecordingControl#pick RecordingControl.pick}. Sky combat uses skills 1..5, ground combat 6..14.
 */
@Mixin(targets = "com.aetherdragon.entity.RebornMobEntity", remap = false)
public abstract class DragonRecordMixin {

    /**
     * Only the first read of chosen receives the picked value. Later reads in the method see the
     * original.
     */
    @ModifyVariable(method = "tickSkyCombat", at = @At(value = "LOAD", ordinal = 0), name = "chosen", remap = false)
    private int fendaVia$forceSkySkill(int chosen) {
        // The 1..5 range lets a queued ground skill wait for ground combat instead of firing here.
        return RecordingControl.pick((Entity) (Object) this, chosen, 1, 5);
    }

    @ModifyVariable(method = "tickGroundCombat", at = @At(value = "LOAD", ordinal = 0), name = "chosen", remap = false)
    private int fendaVia$forceGroundSkill(int chosen) {
        return RecordingControl.pick((Entity) (Object) this, chosen, 6, 14);
    }
}
