// Stand-in for Minecraft's SingleQuadParticle (host stand-in; see README): a particle drawn as one sprite quad.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                                 TextureAtlasSprite sprite) {
        super(level, x, y, z, xd, yd, zd);
        this.sprite = sprite;
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    /** The stand-in world has no light engine: particles are lit at full block and sky light. */
    protected int getLightCoords(float partialTick) {
        return 0xF000F0;
    }

    protected float getU0() {
        return sprite.u0();
    }

    protected float getU1() {
        return sprite.u1();
    }

    protected float getV0() {
        return sprite.v0();
    }

    protected float getV1() {
        return sprite.v1();
    }

    public FacingCameraMode getFacingCameraMode() {
        return FacingCameraMode.LOOKAT_XYZ;
    }

    @Override
    public ParticleRenderType getGroup() {
        return ParticleRenderType.SINGLE_QUADS;
    }

    public enum Layer {
        OPAQUE, TRANSLUCENT
    }

    @FunctionalInterface
    public interface FacingCameraMode {
        FacingCameraMode LOOKAT_XYZ = (rotation, camera, partialTick) -> rotation.set(camera.rotation());

        void setRotation(Quaternionf rotation, Camera camera, float partialTick);
    }
}
