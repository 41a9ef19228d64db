// Stand-in for Minecraft's MoveControl: walks a mob toward a wanted position (host stand-in; see README).
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.speedModifier = speedModifier;
        hasWanted = true;
    }

    public void stop() {
        hasWanted = false;
    }

    /** The blocks per tick the mob moves: its speed attribute times the modifier (and slowness). */
    protected double speed(double attributeValue) {
        return attributeValue * speedModifier * mob.getSpeedFactor();
    }

    /**
     * Turns the mob (at most 90 degrees a tick) toward the wanted position and sets its horizontal
     * motion to speed blocks per tick toward it (never past it); jumps when blocked on the ground.
     */
    public void tick() {
        if (!hasWanted) return;
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0E-4) {
            hasWanted = false;
            mob.setDeltaMovement(0.0, mob.getDeltaMovement().y, 0.0);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        mob.setYRot(Mth.approachDegrees(mob.getYRot(), yaw, 90.0F));
        mob.yBodyRot = mob.getYRot();
        double step = Math.min(speed(mob.getAttributeValue(Attributes.MOVEMENT_SPEED)), distance);
        double vy = mob.getDeltaMovement().y;
        if (mob.horizontalCollision && mob.onGround()) vy = 0.42;
        mob.setDeltaMovement(dx / distance * step, vy, dz / distance * step);
    }
}
