// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest entity of a class within follow range (host stand-in; see README).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob);
        this.targetType = targetType;
    }

    /** Looks every 10 ticks (by the mob's tickCount) for the nearest attackable entity of the type in range. */
    @Override
    public boolean canUse() {
        if (mob.tickCount % 10 != 0) return false;
        double range = getFollowDistance();
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                        e -> canAttack(e) && e.distanceToSqr(mob) <= range * range)
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(mob))).orElse(null);
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }
}
