// Stand-in for Minecraft's MeleeAttackGoal: chases the target and hits it when in reach (host stand-in; see README).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    /** Ticks between two hits. */
    public static final int ATTACK_INTERVAL = 20;
    protected final PathfinderMob mob;
    private final double speedModifier;
    private int ticksUntilNextAttack;
    private int ticksUntilNextPathRecalculation;

    /**
     * The last argument is ignored in this stub, whereas vanilla uses it to keep chasing and
     * re-pathing to a target that is out of sight.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        ticksUntilNextAttack = 0;
        ticksUntilNextPathRecalculation = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** Reach: the mob's width plus the target's, squared (as vanilla's attack box roughly gives). */
    protected boolean canReach(LivingEntity target) {
        double reach = mob.getBbWidth() + target.getBbWidth();
        return mob.distanceToSqr(target) <= reach * reach;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (--ticksUntilNextPathRecalculation <= 0) {
            ticksUntilNextPathRecalculation = 4 + mob.getRandom().nextInt(7);
            mob.getNavigation().moveTo(target, speedModifier);
        }
        if (ticksUntilNextAttack > 0) ticksUntilNextAttack--;
        if (ticksUntilNextAttack <= 0 && canReach(target) && mob.level() instanceof ServerLevel level) {
            ticksUntilNextAttack = ATTACK_INTERVAL;
            // Vanilla swings the main hand before this hit; this stub only deals the damage.
            mob.doHurtTarget(level, target);
        }
    }
}
