// Stand-in for Minecraft's PathNavigation: a plain straight-line walk to a target point (no path search) (host stand-in; see README).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected final NodeEvaluator nodeEvaluator = new NodeEvaluator();
    protected Vec3 target;
    protected double speedModifier;
    private Vec3 lastCheckPos;
    private int ticksSinceCheck;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public NodeEvaluator getNodeEvaluator() { return nodeEvaluator; }
    public void setCanOpenDoors(boolean value) { nodeEvaluator.setCanOpenDoors(value); }
    public void setCanFloat(boolean value) { nodeEvaluator.setCanFloat(value); }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        if (target == null) {
            lastCheckPos = mob.position();
            ticksSinceCheck = 0;
        }
        target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier);
    }

    public void stop() {
        if (target != null) mob.getMoveControl().stop();
        target = null;
    }

    public boolean isDone() { return target == null; }

    /** How far the target point is, as this navigation measures it. */
    protected abstract double distanceToTarget();

    /**
     * Done once within reach (half the mob's width, at least 0.75 less that), or stuck (moved under
     * 1 block in the last 60 ticks); else steers the move control there.
     */
    public void tick() {
        if (target == null) return;
        double width = mob.getBbWidth();
        double reach = width > 0.75 ? width / 2.0 : 0.75 - width / 2.0;
        if (++ticksSinceCheck >= 60) {
            boolean stuck = mob.position().distanceToSqr(lastCheckPos) < 1.0;
            lastCheckPos = mob.position();
            ticksSinceCheck = 0;
            if (stuck) {
                stop();
                return;
            }
        }
        if (distanceToTarget() < reach) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
