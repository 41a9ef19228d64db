/*
 * Hooks two static methods of an Aether class, applied only if that class exists, so exempt
 * equipment keeps its effect. Weapon damage passes through unchanged and the armor correction is
 * subtracted; both log through reportActive only when they change a result.
 */
package com.fendavia.mixin.compat;

import com.fendavia.compat.AetherEquipmentCompatibility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.aetherteam.aether.event.hooks.AbilityHooks$WeaponHooks", remap = false)
public abstract class AetherEquipmentPenaltyMixin {
	@Inject(method = "reduceWeaponEffectiveness", at = @At("HEAD"), cancellable = true, remap = false)
	private static void fendaVia$keepWeaponDamage(
		LivingEntity target,
		Entity source,
		float damage,
		CallbackInfoReturnable<Float> callback
	) {
		// Runs before the original method, and setting the return value cancels it, so a living
		// attacker holding an exempt main-hand item gets the raw damage back.
		if (source instanceof LivingEntity attacker
			&& AetherEquipmentCompatibility.isExempt(attacker.getMainHandItem())) {
			AetherEquipmentCompatibility.reportActive();
			callback.setReturnValue(damage);
		}
	}

	@Inject(method = "reduceArmorEffectiveness", at = @At("RETURN"), cancellable = true, remap = false)
	private static void fendaVia$keepArmorProtection(
		LivingEntity target,
		Entity source,
		float damage,
		CallbackInfoReturnable<Float> callback
	) {
		double penalty = AetherEquipmentCompatibility.exemptArmorPenalty(target, source);
		if (penalty != 0.0D) {
			AetherEquipmentCompatibility.reportActive();
			// Runs after the original method and subtracts the correction from its result, so 10.0
			// with a penalty of 0.4 becomes 9.6; zero leaves it alone.
			callback.setReturnValue((float)(callback.getReturnValue() - penalty));
		}
	}
}
