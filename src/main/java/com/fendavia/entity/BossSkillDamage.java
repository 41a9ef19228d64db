/*
 * Turns a boss's attack damage into a skill's damage by scaling it with the skill's configured
 * multiplier. Each overload resolves an attack-damage value and passes it to the double-based
 * calculate, which filters and clamps it.
 */
package com.fendavia.entity;

import com.fendavia.config.BossSkillConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class BossSkillDamage {
    private BossSkillDamage() {
    }

    public static double attackDamage(LivingEntity owner) {
        return owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    public static float calculate(LivingEntity owner, BossSkillConfig.Skill skill) {
        return calculate(attackDamage(owner), skill);
    }

    /**
     * An owner that isn't a LivingEntity has no attack-damage attribute to read, so the caller's
     * fallback value is used instead.
     */
    public static float calculate(Entity owner, double fallbackAttackDamage, BossSkillConfig.Skill skill) {
        return calculate(owner instanceof LivingEntity living ? attackDamage(living) : fallbackAttackDamage, skill);
    }

    public static float calculate(double attackDamage, BossSkillConfig.Skill skill) {
        // NaN, infinite, zero or negative attack damage returns zero, so no multiplier is applied.
        if (!Double.isFinite(attackDamage) || attackDamage <= 0.0D) {
            return 0.0F;
        }
        // A product above float range, such as 1e300 times 2, becomes Float.MAX_VALUE instead of
        // infinity when cast.
        return (float) Math.min(Float.MAX_VALUE, attackDamage * BossSkillConfig.multiplier(skill));
    }
}
