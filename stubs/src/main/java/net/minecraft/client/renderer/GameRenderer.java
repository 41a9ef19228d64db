// Stand-in for Minecraft's GameRenderer (host stand-in; see README): the main camera and its view frustum.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** The frustum of the main camera as it stands: 70 degrees vertical field of view, 16:9. */
    public Frustum getFrustum() {
        Matrix4f view = new Matrix4f().rotation(new Quaternionf(mainCamera.rotation()).conjugate());
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0), 16.0F / 9.0F, 0.05F, 512.0F);
        Frustum frustum = new Frustum(view, projection);
        Vec3 pos = mainCamera.position();
        frustum.prepare(pos.x, pos.y, pos.z);
        return frustum;
    }
}
