package com.fendavia.client.particle;

import com.fendavia.client.GeometryCapture;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;

/**
 * Draws every GeometryParticle: each frame its particles extract into one GeometryCapture, which is then
 * submitted as a whole.
 */
public final class RebornParticleGroup extends ParticleGroup<GeometryParticle> {
    public static final ParticleRenderType TYPE = new ParticleRenderType("aether_bedrock_mobs_reborn:geometry");

    public RebornParticleGroup(ParticleEngine engine) {
        super(engine);
    }

    @Override
    public ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick) {
        // A new capture per frame, so particles removed since the last frame are not drawn again.
        GeometryCapture geometry = new GeometryCapture();
        for (CapturedParticle particle : this.particles) {
            particle.extractGeometry(geometry, camera, partialTick);
        }
        // The particles wrote camera-relative positions, so the identity pose is the right one here.
        return (collector, cameraState) -> geometry.submit(new PoseStack(), collector);
    }
}
