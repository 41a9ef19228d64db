// Stand-in for Minecraft's Gizmos (host stand-in; see README): keeps the gizmos emitted until they are taken.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private static final List<Cuboid> EMITTED = new ArrayList<>();

    private Gizmos() {
    }

    public static void cuboid(AABB box, GizmoStyle style) {
        EMITTED.add(new Cuboid(box, style));
    }

    /** The gizmos emitted since the last call; they are forgotten here, as a drawn frame forgets them. */
    public static List<Cuboid> takeEmitted() {
        List<Cuboid> out = List.copyOf(EMITTED);
        EMITTED.clear();
        return out;
    }

    public record Cuboid(AABB box, GizmoStyle style) {
    }
}
