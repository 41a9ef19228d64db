/*
 * Outlines the hitboxes of naga body parts as debug gizmo cuboids. It walks the level's part
 * entities and keeps only NagaPart instances whose parent is alive and visible. It moves each box
 * to the part's interpolated position, culls boxes against the frustum and strokes the rest.
 * Nothing is drawn while no level is loaded.
 */
package com.fendavia.client;

import com.fendavia.entity.NagaPart;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.debug.DebugValueAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

final class NagaHitboxDebugRenderer implements DebugRenderer.SimpleDebugRenderer {
    private final Minecraft minecraft;

    NagaHitboxDebugRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void emitGizmos(double camX, double camY, double camZ, DebugValueAccess debugValues, Frustum frustum, float partialTicks) {
        if (this.minecraft.level == null) {
            return;
        }
        for (PartEntity<?> part : this.minecraft.level.dragonParts()) {
            if (!(part instanceof NagaPart) || !part.getParent().isAlive() || part.getParent().isInvisible()) {
                continue;
            }
            // Asks the delta tracker for the partial tick that matches whether the tick rate
            // manager has frozen the parent.
            float pt = this.minecraft.getDeltaTracker()
                    .getGameTimeDeltaPartialTick(!this.minecraft.level.tickRateManager().isEntityFrozen(part.getParent()));
            // The bounding box is stored at the part's tick position; shifting it by the
            // difference from the interpolated position makes it line up with where the part is
            // drawn this frame.
            Vec3 delta = part.getPosition(pt).subtract(part.position());
            AABB box = part.getBoundingBox().move(delta);
            if (!frustum.isVisible(box)) {
                continue;
            }
            // Stroke colour in ARGB form, with alpha at full.
            Gizmos.cuboid(box, GizmoStyle.stroke(0xFF40FF00));
        }
    }
}
