// Stand-in for Minecraft's GroundPathNavigation: walks on the ground, so only the horizontal distance counts (host stand-in; see README).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected double distanceToTarget() {
        return Math.sqrt(target.subtract(mob.position()).horizontalDistanceSqr());
    }
}
