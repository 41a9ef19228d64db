/*
 * Draws the four crab skill effects as hand-built textured quads, choosing the shape from the
 * entity's kind: a bubble, a geyser, a wave or salt columns. extractRenderState records the quads
 * into a fresh GeometryCapture, working in entity-local space with a new PoseStack. submit later
 * replays that capture into the frame's real pose stack. Every quad is full-bright and
 * white-tinted, so only the texture and the per-vertex alpha vary. All but the salt columns use a
 * translucent emissive render type.
 */
package com.fendavia.client;

import com.fendavia.entity.CrabSkillEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class CrabSkillRenderer extends EntityRenderer<CrabSkillEntity, SkillRenderState> {
    private static final Identifier BUBBLE = Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", "textures/entity/crab_skill/crab_bubble.png");
    private static final Identifier WATER = Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", "textures/entity/crab_skill/crab_water.png");
    private static final Identifier WAVE = Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", "textures/entity/crab_skill/crab_wave.png");
    private static final Identifier SALT = Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", "textures/entity/crab_skill/crab_salt.png");

    /**
     * Packed light value with block and sky light both at maximum, so the effects ignore world
     * lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * Number of straight pieces that approximate the wave's curve; more segments give a smoother
     * parabola at four more vertices each per strip.
     */
    private static final int WAVE_SEGMENTS = 12;

    public CrabSkillRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public SkillRenderState createRenderState() {
        return new SkillRenderState();
    }

    /**
     * super must run first so the base state, including lightCoords, is filled before geometry is
     * captured. A new GeometryCapture is made on each call, so no quads carry over from the
     * previous frame.
     */
    @Override
    public void extractRenderState(CrabSkillEntity entity, SkillRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.geometry = new GeometryCapture();
        extractGeometry(entity, entity.getYRot(), partialTicks, new PoseStack(), state.geometry, state.lightCoords);
    }

    @Override
    public void submit(SkillRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Replays the captured quads under the pose stack passed in for this frame, which places
        // the entity-local geometry in the world.
        super.submit(state, poseStack, collector, camera);
        state.geometry.submit(poseStack, collector);
    }

    /**
     * age counts ticks with the fractional partial tick added, so every animation driven by it
     * moves smoothly between ticks. Any kind other than GEYSER, WAVE or SALT falls through to the
     * bubble.
     */
    private void extractGeometry(CrabSkillEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int light) {
        float age = entity.tickCount + partialTicks;
        switch (entity.getKind()) {
            case CrabSkillEntity.GEYSER -> renderGeyser(entity, partialTicks, age, poseStack, buffers);
            case CrabSkillEntity.WAVE -> renderWave(entity, partialTicks, age, poseStack, buffers);
            case CrabSkillEntity.SALT -> renderSalt(entity, partialTicks, poseStack, buffers);
            default -> renderBubble(age, poseStack, buffers);
        }
    }

    // Camera-facing membrane that grows in over the first ticks.
    private void renderBubble(float age, PoseStack poseStack, MultiBufferSource buffers) {
        // Base half-size pulses between 0.41 and 0.49. grow scales it up from zero and reaches
        // full size at age 4; at age 2, for example, the bubble is half size.
        float halfSize = 0.45F + 0.04F * Mth.sin(age * 0.5F);
        float grow = Mth.clamp(age / 4.0F, 0.0F, 1.0F);
        halfSize *= grow;
        // The wobble factor multiplies only the x extent, so the bubble squashes sideways by up to
        // six percent while its height only pulses.
        float wobble = 1.0F + 0.06F * Mth.sin(age * 0.8F);
        poseStack.pushPose();
        // Applying the camera rotation turns the quad to face the viewer from any angle.
        poseStack.mulPose(this.entityRenderDispatcher.camera.rotation());
        VertexConsumer vc = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(BUBBLE));
        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        vertex(vc, m, n, -halfSize * wobble, -halfSize, 0.0F, 0.0F, 1.0F, 0.75F);
        vertex(vc, m, n, halfSize * wobble, -halfSize, 0.0F, 1.0F, 1.0F, 0.75F);
        vertex(vc, m, n, halfSize * wobble, halfSize, 0.0F, 1.0F, 0.0F, 0.75F);
        vertex(vc, m, n, -halfSize * wobble, halfSize, 0.0F, 0.0F, 0.0F, 0.75F);
        poseStack.popPose();
    }

    // Layered column of crossed translucent planes with scrolling UVs.
    private void renderGeyser(CrabSkillEntity entity, float partialTicks, float age, PoseStack poseStack, MultiBufferSource buffers) {
        float height = entity.getGeyserHeight(partialTicks);
        if (height <= 0.0F) return;
        VertexConsumer vc = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(WATER));
        // v decreases by 0.12 per tick, so the texture scrolls along the column over time.
        float scroll = -age * 0.12F;
        // v spans height/2 from base to top, so a 4-block geyser covers a v range of 2 and the
        // texture scale stays the same however tall it grows.
        float vSpan = height / 2.0F;
        // Layer 0 is a wide, faint outer sheath and layer 1 a narrower, more opaque core.
        float[] widths = {1.4F, 0.9F};
        float[] alpha = {0.45F, 0.8F};
        for (int layer = 0; layer < 2; layer++) {
            float half = widths[layer] * 0.5F;
            // Four planes 45 degrees apart, each running through the axis, form an eight-armed
            // star. The whole star spins at 6 degrees per tick.
            for (int q = 0; q < 4; q++) {
                poseStack.pushPose();
                poseStack.mulPose(Axis.YP.rotationDegrees(q * 45.0F + age * 6.0F));
                Matrix4f m = poseStack.last().pose();
                Matrix3f n = poseStack.last().normal();
                vertex(vc, m, n, -half, 0.0F, 0.0F, 0.0F, scroll + vSpan, alpha[layer]);
                vertex(vc, m, n, half, 0.0F, 0.0F, 1.0F, scroll + vSpan, alpha[layer]);
                // The top edge is 80 percent of the base width, so each plane tapers upward.
                vertex(vc, m, n, half * 0.8F, height, 0.0F, 1.0F, scroll, alpha[layer]);
                vertex(vc, m, n, -half * 0.8F, height, 0.0F, 0.0F, scroll, alpha[layer]);
                poseStack.popPose();
            }
        }
    }

    // Curved wall of water across the entity's heading, bent back into a parabola, with a
    // second strip curling forward over the crest; the texture scrolls sideways with age.
    private void renderWave(CrabSkillEntity entity, float partialTicks, float age, PoseStack poseStack, MultiBufferSource buffers) {
        float height = entity.getWaveHeight(partialTicks);
        if (height <= 0.0F) return;
        VertexConsumer vc = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(WAVE));
        poseStack.pushPose();
        // Turns the wave to the entity's yaw, interpolated between the previous and current tick;
        // the value is negated to match the pose stack's rotation direction.
        poseStack.mulPose(Axis.YP.rotationDegrees(-Mth.lerp(partialTicks, entity.yRotO, entity.getYRot())));
        Matrix4f m = poseStack.last().pose();
        Matrix3f n = poseStack.last().normal();
        float half = CrabSkillEntity.WAVE_HALF_WIDTH;
        float phase = age * 0.05F;
        for (int q = 0; q < WAVE_SEGMENTS; q++) {
            // Segment ends split [-half, half] evenly; with 12 segments, segment 0 runs from -half
            // to -half + half/6.
            float x0 = -half + (2.0F * half * q / WAVE_SEGMENTS);
            float x1 = -half + (2.0F * half * (q + 1) / WAVE_SEGMENTS);
            // z = -1.2·(x/half)², so the centre sits at z 0 and both ends bend back to z -1.2.
            float z0 = -x0 * x0 / (half * half) * 1.2F;
            float z1 = -x1 * x1 / (half * half) * 1.2F;
            // u advances 0.25 per segment, so the 12 segments span 3 texture widths, and phase
            // slides them 0.05 per tick.
            float u0 = phase + q * 0.25F;
            float u1 = phase + (q + 1) * 0.25F;
            // First quad: the wall runs from the ground up to the crest, with its top leaning 0.4
            // forward.
            vertex(vc, m, n, x0, 0.0F, z0, u0, 1.0F, 0.8F);
            vertex(vc, m, n, x1, 0.0F, z1, u1, 1.0F, 0.8F);
            vertex(vc, m, n, x1, height, z1 + 0.4F, u1, 0.15F, 0.8F);
            vertex(vc, m, n, x0, height, z0 + 0.4F, u0, 0.15F, 0.8F);
            // Second quad: the curl starts at the crest and ends 0.3 lower and 1.1 forward of the
            // base line, drawn slightly more opaque than the wall.
            vertex(vc, m, n, x0, height, z0 + 0.4F, u0, 0.15F, 0.9F);
            vertex(vc, m, n, x1, height, z1 + 0.4F, u1, 0.15F, 0.9F);
            vertex(vc, m, n, x1, height - 0.3F, z1 + 1.1F, u1, 0.0F, 0.9F);
            vertex(vc, m, n, x0, height - 0.3F, z0 + 1.1F, u0, 0.0F, 0.9F);
        }
        poseStack.popPose();
    }

    // Crossed salt columns planted at the entity position that rise out of the ground
    // as the salt rise progresses.
    private void renderSalt(CrabSkillEntity entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffers) {
        float rise = entity.getSaltRise(partialTicks);
        if (rise <= 0.0F) return;
        VertexConsumer vc = buffers.getBuffer(RenderTypes.entityCutout(SALT));
        poseStack.pushPose();
        // Multiplying the id by 37 degrees gives each salt entity its own fixed yaw.
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getId() * 37.0F));
        // Columns are 2.4 tall, so a rise of 0 buries them completely and a rise of 1 puts their
        // base on the ground; at a rise of 0.5 they sink 1.2 and half shows.
        poseStack.translate(0.0, (rise - 1.0F) * 2.4F, 0.0);
        // Each column keeps a fixed slight tilt derived from the entity id.
        poseStack.mulPose(Axis.ZP.rotationDegrees((entity.getId() % 5) * 3.0F - 6.0F));
        float half = 0.6F;
        // Three planes 60 degrees apart form a six-armed star.
        for (int q = 0; q < 3; q++) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(q * 60.0F));
            Matrix4f m = poseStack.last().pose();
            Matrix3f n = poseStack.last().normal();
            vertex(vc, m, n, -half, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F);
            vertex(vc, m, n, half, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
            vertex(vc, m, n, half, 2.4F, 0.0F, 1.0F, 0.0F, 1.0F);
            vertex(vc, m, n, -half, 2.4F, 0.0F, 0.0F, 0.0F, 1.0F);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    /**
     * Every vertex is white with the given alpha, uses no overlay, is lit at full brightness and
     * has an upward normal.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float z, float u, float v, float alpha) {
        vc.addVertex(m, x, y, z).setColor(1.0F, 1.0F, 1.0F, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT).setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Returns true so the effect is drawn even when frustum culling would reject the entity's
     * bounding box.
     */
    @Override
    public boolean shouldRender(CrabSkillEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    public Identifier getTextureLocation(CrabSkillEntity entity) {
        return BUBBLE;
    }
}
