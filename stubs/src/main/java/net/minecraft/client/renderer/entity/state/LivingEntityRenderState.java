// Stand-in for Minecraft's LivingEntityRenderState (host stand-in; see README): body yaw, head yaw and pitch.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    /** Head yaw relative to the body, in degrees. */
    public float yRot;
    public float xRot;
}
