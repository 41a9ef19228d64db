// Stand-in for Minecraft's PanicGoal: after being hurt (or on fire) runs to a random nearby point (host stand-in; see README).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** Hurt by a mob within the last 100 ticks, or burning. */
    @Override
    public boolean canUse() {
        boolean recentlyHurt = mob.getLastHurtByMob() != null && mob.tickCount - mob.getLastHurtByMobTimestamp() < 100;
        return recentlyHurt || mob.isOnFire();
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        double angle = mob.getRandom().nextDouble() * Math.PI * 2.0;
        double distance = 3.0 + mob.getRandom().nextDouble() * 2.0;
        mob.getNavigation().moveTo(mob.getX() + Math.cos(angle) * distance, mob.getY(),
                mob.getZ() + Math.sin(angle) * distance, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
