/*
 * Base for the mod's single-quad particles that write their own vertices. The custom particle
 * group calls extractGeometry, which picks one of two shared render types by the particle's layer
 * and passes the matching buffer to render. render builds a camera-facing, rolled quad around the
 * interpolated position, expressed relative to the camera. Subclasses supply sprite, size, colour,
 * alpha and motion through the inherited SingleQuadParticle fields.
 */
package com.fendavia.client.particle;

import com.fendavia.client.GeometryCapture;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

// 面向摄像机的四边形粒子基类：按层级在半透明/不透明渲染类型间切换，
// 并通过自定义粒子组的几何捕获流程输出顶点。
public abstract class GeometryParticle extends SingleQuadParticle implements CapturedParticle {
    /**
     * Shared translucent render type that samples the particle atlas with lightmap. sortOnUpload
     * has its vertices sorted when uploaded, which blended quads need for correct overlap.
     */
    private static final RenderType TRANSLUCENT_PARTICLES = RenderType.create(
            "aether_bedrock_mobs_reborn_translucent_particles",
            RenderSetup.builder(RenderPipelines.TRANSLUCENT_PARTICLE)
                    .withTexture("Sampler0", TextureAtlas.LOCATION_PARTICLES)
                    .useLightmap()
                    .sortOnUpload()
                    .createRenderSetup());
    /**
     * Opaque counterpart with the same texture and lightmap but no upload sorting.
     */
    private static final RenderType OPAQUE_PARTICLES = RenderType.create(
            "aether_bedrock_mobs_reborn_opaque_particles",
            RenderSetup.builder(RenderPipelines.OPAQUE_PARTICLE)
                    .withTexture("Sampler0", TextureAtlas.LOCATION_PARTICLES)
                    .useLightmap()
                    .createRenderSetup());

    protected GeometryParticle(ClientLevel level, double x, double y, double z) {
        // No sprite is given to the superclass, so a subclass assigns one itself, for example
        // through pickSprite.
        super(level, x, y, z, null);
    }

    protected GeometryParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd, null);
    }

    protected void pickSprite(SpriteSet sprites) {
        // Chooses a sprite from the set using the particle's own random source, so instances of
        // one type can show different frames.
        setSprite(sprites.get(random));
    }

    protected Layer getLayer() {
        // Default layer is translucent. A subclass overrides this to return OPAQUE so
        // extractGeometry draws it with OPAQUE_PARTICLES instead.
        return Layer.TRANSLUCENT;
    }

    @Override
    public ParticleRenderType getGroup() {
        return RebornParticleGroup.TYPE;
    }

    @Override
    public void extractGeometry(GeometryCapture geometry, Camera camera, float partialTicks) {
        render(geometry.getBuffer(getLayer() == Layer.OPAQUE ? OPAQUE_PARTICLES : TRANSLUCENT_PARTICLES), camera, partialTicks);
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        // The facing mode sets the base orientation toward the camera. The roll, interpolated
        // between oRoll and roll, then spins the quad about its own Z axis.
        Quaternionf rotation = new Quaternionf();
        getFacingCameraMode().setRotation(rotation, camera, partialTicks);
        rotation.rotateZ(Mth.lerp(partialTicks, oRoll, roll));

        float size = getQuadSize(partialTicks);
        // Position is interpolated between the previous and current tick and made camera-relative,
        // matching the buffer's camera-space vertices.
        float px = (float) (Mth.lerp(partialTicks, xo, x) - camera.position().x);
        float py = (float) (Mth.lerp(partialTicks, yo, y) - camera.position().y);
        float pz = (float) (Mth.lerp(partialTicks, zo, z) - camera.position().z);
        // Corners of a unit square in quad space with their UVs: positive x takes U1 and negative
        // y takes V1. Each corner is rotated, scaled by size, then offset. With size 0.5 and no
        // rotation, corner (1, -1) becomes (0.5, -0.5, 0) before the offset, giving a quad one
        // block wide.
        float[][] corners = {
                {1.0F, -1.0F, getU1(), getV1()},
                {1.0F, 1.0F, getU1(), getV0()},
                {-1.0F, 1.0F, getU0(), getV0()},
                {-1.0F, -1.0F, getU0(), getV1()}
        };

        for (float[] corner : corners) {
            Vector3f pos = new Vector3f(corner[0], corner[1], 0.0F)
                    .rotate(rotation)
                    .mul(size)
                    .add(px, py, pz);
            // Every vertex gets the same colour, alpha and light value, and a fixed upward normal
            // regardless of the quad's rotation.
            buffer.addVertex(pos.x, pos.y, pos.z)
                    .setUv(corner[2], corner[3])
                    .setColor(rCol, gCol, bCol, alpha)
                    .setLight(getLightCoords(partialTicks))
                    .setNormal(0.0F, 1.0F, 0.0F);
        }
    }
}
