/*
 * Renders a golem skill effect as a cluster of crystal shards that rise out of the ground. The
 * shards are one tall central shard and two shorter ones that lean outward. The geometry is
 * captured in entity space during extraction and replayed at submit, in the same way as the other
 * skill renderers. The size and burial depth of every shard scale with the entity's scale value.
 */
package com.fendavia.client;

import com.fendavia.entity.GolemSkillEntity;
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

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class GolemSkillRenderer extends EntityRenderer<GolemSkillEntity, SkillRenderState> {
    private static final Identifier CRYSTAL = Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn",
            "textures/entity/golem_skill/golem_crystal.png");
    /**
     * Packed maximum block and sky light, so the crystals are drawn full-bright.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    public GolemSkillRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public SkillRenderState createRenderState() {
        return new SkillRenderState();
    }

    @Override
    public void extractRenderState(GolemSkillEntity entity, SkillRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.geometry = new GeometryCapture();
        extractGeometry(entity, entity.getYRot(), partialTicks, new PoseStack(), state.geometry, state.lightCoords);
    }

    @Override
    public void submit(SkillRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        state.geometry.submit(poseStack, collector);
    }

    /**
     * The offset is (rise - 1)·3·scale, the height of the main shard, so a rise of 0 hides it
     * completely. Returning early when rise is 0 or less skips all geometry, including the
     * render-type lookup.
     */
    private void extractGeometry(GolemSkillEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int light) {
        float rise = entity.getRise(partialTicks);
        if (rise <= 0.0F) return;
        float scale = entity.getScale();
        VertexConsumer vc = buffers.getBuffer(RenderTypes.entityCutout(CRYSTAL));

        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getYRot()));
        poseStack.translate(0.0, (rise - 1.0F) * 3.0F * scale, 0.0);

        // Sway is the main shard's tilt, stepping from -6 to 6 degrees by 2 as id % 7 goes from 0
        // to 6.
        float sway = (entity.getId() % 7) * 2.0F - 6.0F;
        drawCrystal(poseStack, vc, 0.0F, 0.0F, sway, 0.5F * scale, 3.0F * scale);
        // Two smaller flanking shards tilted outward.
        drawCrystal(poseStack, vc, 0.35F * scale, 0.1F * scale, 28.0F, 0.30F * scale, 1.6F * scale);
        // The second flank shard is rotated 140 degrees around Y before its offset is applied,
        // which places it on a different side of the central shard from the first.
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(140.0F));
        drawCrystal(poseStack, vc, 0.35F * scale, -0.1F * scale, 24.0F, 0.26F * scale, 1.3F * scale);
        poseStack.popPose();

        poseStack.popPose();
    }

    // Three crossed vertical planes forming a hex prism.
    private static void drawCrystal(PoseStack poseStack, VertexConsumer vc, float offX, float offZ, float tiltDeg, float w, float h) {
        poseStack.pushPose();
        poseStack.translate(offX, 0.0, offZ);
        poseStack.mulPose(Axis.ZP.rotationDegrees(-tiltDeg));
        for (int q = 0; q < 3; q++) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(q * 60.0F));
            Matrix4f m = poseStack.last().pose();
            Matrix3f n = poseStack.last().normal();
            vertex(vc, m, n, -w, 0.0F, 0.0F, 1.0F);
            vertex(vc, m, n, w, 0.0F, 1.0F, 1.0F);
            vertex(vc, m, n, w, h, 1.0F, 0.0F);
            vertex(vc, m, n, -w, h, 0.0F, 0.0F);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    /**
     * z is always 0 because each plane lies in the local XY plane and depth comes only from the
     * pose rotation. The colour is opaque white.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, float x, float y, float u, float v) {
        vc.addVertex(m, x, y, 0.0F).setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT).setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Returns true so shards that reach outside the entity's bounding box are not culled.
     */
    @Override
    public boolean shouldRender(GolemSkillEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    public Identifier getTextureLocation(GolemSkillEntity entity) {
        return CRYSTAL;
    }
}
