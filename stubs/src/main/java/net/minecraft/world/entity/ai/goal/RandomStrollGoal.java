// Stand-in for Minecraft's RandomStrollGoal: now and then walks to a random nearby point (host stand-in; see README).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** On average once per interval ticks. */
    @Override
    public boolean canUse() {
        return mob.getTarget() == null && mob.getRandom().nextInt(interval) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        Vec3 pos = getPosition();
        mob.getNavigation().moveTo(pos.x, pos.y, pos.z, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    /** A point up to 10 blocks away horizontally, at the mob's height. */
    protected Vec3 getPosition() {
        double angle = mob.getRandom().nextDouble() * Math.PI * 2.0;
        double distance = 2.0 + mob.getRandom().nextDouble() * 8.0;
        return mob.position().add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
    }
}
