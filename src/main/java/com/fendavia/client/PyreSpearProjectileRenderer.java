package com.fendavia.client;

import com.fendavia.entity.RebornProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Draws the pyre spear ("shulkercrysta") as two crossed glowing quads along its flight direction. It spins about
 * its length in flight and holds still once stuck. Vertices are captured during extraction and replayed in
 * submit.
 */
public class PyreSpearProjectileRenderer extends EntityRenderer<RebornProjectileEntity, SkillRenderState> {
    private static final Identifier SPEAR = Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn",
            "textures/entity/projectiles/pyre_spear.png");
    private static final int FULL_BRIGHT = 0xF000F0;

    public PyreSpearProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public SkillRenderState createRenderState() {
        return new SkillRenderState();
    }

    @Override
    public void extractRenderState(RebornProjectileEntity entity, SkillRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.geometry = new GeometryCapture();
        extractGeometry(entity, partialTick, new PoseStack(), state.geometry);
    }

    @Override
    public void submit(SkillRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        state.geometry.submit(poseStack, collector);
    }

    private void extractGeometry(RebornProjectileEntity entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffers) {
        poseStack.pushPose();
        // Turned like an arrow: yaw, then pitch, lays the quads' long x axis along the flight direction.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));
        if (!entity.isStuck()) {
            // 25 degrees per tick about its own length while flying; a stuck spear keeps its last spin.
            poseStack.mulPose(Axis.XP.rotationDegrees((entity.tickCount + partialTicks) * 25.0F));
        }
        VertexConsumer vc = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(SPEAR));
        for (int i = 0; i < 2; i++) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.XP.rotationDegrees(i * 90.0F));
            Matrix4f m = poseStack.last().pose();
            // 2.2 long with the tip at +1.1, 0.5 wide; u runs from the butt (0) to the tip (1).
            vertex(vc, m, -1.1F, -0.25F, 0.0F, 1.0F);
            vertex(vc, m, 1.1F, -0.25F, 1.0F, 1.0F);
            vertex(vc, m, 1.1F, 0.25F, 1.0F, 0.0F);
            vertex(vc, m, -1.1F, 0.25F, 0.0F, 0.0F);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float u, float v) {
        vc.addVertex(m, x, y, 0.0F).setColor(1.0F, 1.0F, 1.0F, 1.0F).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT).setNormal(0.0F, 1.0F, 0.0F);
    }

    public Identifier getTextureLocation(RebornProjectileEntity entity) {
        return SPEAR;
    }
}
