// Stand-in for Minecraft's GizmoStyle (host stand-in; see README): how a gizmo is drawn (its stroke colour).
package net.minecraft.gizmos;

public record GizmoStyle(int strokeColor) {
    public static GizmoStyle stroke(int argb) {
        return new GizmoStyle(argb);
    }
}
