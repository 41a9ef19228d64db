// Stand-in for Minecraft's FloatGoal: swims up in water (host stand-in; see README).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return mob.isInWater();
    }

    @Override
    public void tick() {
        mob.setDeltaMovement(mob.getDeltaMovement().x, 0.04, mob.getDeltaMovement().z);
    }
}
