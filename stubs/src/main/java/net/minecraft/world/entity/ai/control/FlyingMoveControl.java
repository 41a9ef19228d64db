// Stand-in for Minecraft's FlyingMoveControl: flies a mob straight toward the wanted position (host stand-in; see README).
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    /**
     * Turns at most maxTurn degrees a tick and moves flying-speed blocks per tick toward the wanted
     * point in 3D, without gravity. With nothing wanted it hovers (vertical motion stopped) when
     * hoversInPlace, else gravity returns.
     */
    @Override
    public void tick() {
        if (!hasWanted) {
            if (hoversInPlace) {
                mob.setNoGravity(true);
                mob.setDeltaMovement(mob.getDeltaMovement().x, 0.0, mob.getDeltaMovement().z);
            } else {
                mob.setNoGravity(false);
            }
            return;
        }
        mob.setNoGravity(true);
        Vec3 delta = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
        double distance = delta.length();
        if (distance < 1.0E-4) {
            hasWanted = false;
            mob.setDeltaMovement(Vec3.ZERO);
            return;
        }
        if (delta.horizontalDistanceSqr() > 1.0E-8) {
            float yaw = (float) (Mth.atan2(delta.z, delta.x) * Mth.RAD_TO_DEG) - 90.0F;
            mob.setYRot(Mth.approachDegrees(mob.getYRot(), yaw, maxTurn));
            mob.yBodyRot = mob.getYRot();
        }
        double attribute = mob.onGround() ? mob.getAttributeValue(Attributes.MOVEMENT_SPEED)
                : mob.getAttributeValue(Attributes.FLYING_SPEED);
        double step = Math.min(speed(attribute), distance);
        mob.setDeltaMovement(delta.scale(step / distance));
    }
}
