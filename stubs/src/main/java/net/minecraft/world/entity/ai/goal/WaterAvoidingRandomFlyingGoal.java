// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal: strolls through the air (host stand-in; see README).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomFlyingGoal extends RandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier, 1);
    }

    /** A point up to 10 blocks away and up to 2.5 blocks above or below the mob, but at least 1 above the ground there. */
    @Override
    protected Vec3 getPosition() {
        Vec3 pos = super.getPosition();
        double y = pos.y - 2.5 + mob.getRandom().nextDouble() * 5.0;
        int ground = mob.level().getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(pos.x), Mth.floor(pos.z));
        return new Vec3(pos.x, Math.max(y, ground + 1.0), pos.z);
    }
}
