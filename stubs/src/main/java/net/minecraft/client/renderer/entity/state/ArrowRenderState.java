// Stand-in for Minecraft's ArrowRenderState (host stand-in; see README): the arrow's yaw and pitch.
package net.minecraft.client.renderer.entity.state;

public class ArrowRenderState extends EntityRenderState {
    public float xRot;
    public float yRot;
}
