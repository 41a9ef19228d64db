// Stand-in for Minecraft's FlyingPathNavigation: flies straight to the target in 3D (host stand-in; see README).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected double distanceToTarget() {
        return target.distanceTo(mob.position());
    }
}
