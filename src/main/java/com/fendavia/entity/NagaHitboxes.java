/*
 * Places the naga's part boxes in a line behind it along its body yaw. Each part sits at a fixed
 * distance with its own width and height, and every box starts 0.15 above the naga's feet. During
 * TAIL_SWEEP the parts sway sideways on a sine, and while the naga moves they also wiggle by a
 * smaller sine. The array order sets both the part order and their entity ids.
 */
package com.fendavia.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Naga part geometry, from the body back to the tail tip. */
final class NagaHitboxes {
    /**
     * The order here is the part order, from the body back to the tail tip, and its length sets
     * how many parts exist.
     */
    private static final String[] NAMES = {"body", "body_front", "tail1", "tail2", "tail3"};

    // Per part: distance behind the naga, box width and box height.
    private static final double[] DISTANCES = {2.50, 4.10, 5.80, 7.50, 9.00};
    private static final double[] WIDTHS = {3.25, 3.25, 3.10, 2.80, 2.25};
    private static final double[] HEIGHTS = {2.45, 2.45, 2.30, 2.10, 1.70};

    private NagaHitboxes() {
    }

    static NagaPart[] createParts(NagaEntity parent) {
        NagaPart[] result = new NagaPart[NAMES.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new NagaPart(parent, NAMES[i]);
        }
        return result;
    }

    static void update(NagaEntity naga, NagaPart[] parts, double time) {
        float yaw = naga.yBodyRot * Mth.DEG_TO_RAD;
        // forward is the horizontal facing for the body yaw, and right is perpendicular to it on
        // the horizontal plane.
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
        Vec3 tailDirection = forward.scale(-1.0);
        Vec3 right = new Vec3(Mth.cos(yaw), 0.0, Mth.sin(yaw));
        int skill = naga.getNagaSkill();
        double phase = time * 20.0;
        // Only TAIL_SWEEP sways, on a 40-tick sine. Its amplitude grows with index to 1.45 at the
        // tail tip.
        double skillWave = skill == NagaCombat.TAIL_SWEEP
                ? Mth.sin((float) (Math.PI * phase / 20.0)) * 1.45
                : 0.0;
        // Applies only while the naga moves horizontally faster than 0.01 blocks per tick; it
        // gives a 0.18-block sine at 18 radians per second.
        double movementWave = naga.getDeltaMovement().horizontalDistanceSqr() > 0.0001
                ? Math.sin(time * 18.0) * 0.18 : 0.0;
        for (int i = 0; i < parts.length; i++) {
            // The sweep offset ramps up along the body, to 1.45 * 1/5 = 0.29 at the first part and
            // 1.45 at the fifth. The movement wiggle is multiplied by the index, so the first part
            // never wiggles and the tip can move up to 0.72.
            double wave = skillWave * (i + 1) / parts.length
                    + movementWave * i;
            Vec3 center = naga.position().add(tailDirection.scale(DISTANCES[i])).add(right.scale(wave));
            double height = HEIGHTS[i];
            double width = WIDTHS[i];
            // Each box is centered horizontally on its point and does not rotate with yaw.
            parts[i].moveToBox(new AABB(
                    center.x - width * 0.5, naga.getY() + 0.15, center.z - width * 0.5,
                    center.x + width * 0.5, naga.getY() + 0.15 + height, center.z + width * 0.5));
        }
    }
}
