/*
 * Renders naga skill effects from vanilla block models, either as a tumbling boulder or as a
 * pillar of three stacked blocks that rises out of the ground. The block models are recorded into
 * a GeometryCapture during extraction and replayed at submit, like the other skill renderers.
 * Unlike those quad-based renderers, blocks here receive the entity's world light from
 * lightCoords.
 */
package com.fendavia.client;

import com.fendavia.entity.NagaSkillEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class NagaSkillRenderer extends EntityRenderer<NagaSkillEntity, SkillRenderState> {
    private static final BlockState PILLAR_BODY = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState PILLAR_TOP = Blocks.CHISELED_DEEPSLATE.defaultBlockState();
    private static final BlockState BOULDER = Blocks.COBBLED_DEEPSLATE.defaultBlockState();

    public NagaSkillRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public SkillRenderState createRenderState() {
        return new SkillRenderState();
    }

    @Override
    public void extractRenderState(NagaSkillEntity entity, SkillRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.geometry = new GeometryCapture();
        // The light argument comes from lightCoords, which super.extractRenderState has just
        // filled.
        extractGeometry(entity, entity.getYRot(), partialTicks, new PoseStack(), state.geometry, state.lightCoords);
    }

    @Override
    public void submit(SkillRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        state.geometry.submit(poseStack, collector);
    }

    private void extractGeometry(NagaSkillEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // The cast to GeometryCapture below relies on buffers always being the capture created in
        // extractRenderState.
        if (entity.getKind() == NagaSkillEntity.BOULDER) {
            float spin = entity.getSpin(partialTicks);
            poseStack.pushPose();
            // The id gives each boulder a fixed yaw. spin drives the X rotation fully and the Z
            // rotation at 0.6 times, so the boulder tumbles along two axes.
            poseStack.mulPose(Axis.YP.rotationDegrees(entity.getId() * 41.0F));
            poseStack.mulPose(Axis.XP.rotationDegrees(spin));
            poseStack.mulPose(Axis.ZP.rotationDegrees(spin * 0.6F));
            // Scaling first and then shifting by -0.5 in the scaled space centres the unit block
            // model on the origin, so the boulder spins about its middle.
            poseStack.scale(1.6F, 1.6F, 1.6F);
            poseStack.translate(-0.5, -0.5, -0.5);
            ((GeometryCapture) buffers).renderBlock(BOULDER, poseStack, light, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
            return;
        }

        float height = entity.getPillarHeight(partialTicks);
        if (height <= 0.0F) return;
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getId() * 23.0F));
        // The three-block pillar sits 3 blocks down at height 0 and on the ground at height 1; a
        // height of 0.5 leaves 1.5 blocks showing.
        poseStack.translate(0.0, 3.0F * height - 3.0F, 0.0);
        poseStack.scale(1.2F, 1.0F, 1.2F);
        for (int row = 0; row < 3; row++) {
            poseStack.pushPose();
            // Each row is shifted by -0.5 so the block is centred on the axis, and stacked one
            // block higher per row. Only the top row, row 2, uses the chiseled block.
            poseStack.translate(-0.5, row, -0.5);
            BlockState state = row == 2 ? PILLAR_TOP : PILLAR_BODY;
            ((GeometryCapture) buffers).renderBlock(state, poseStack, light, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    @Override
    public boolean shouldRender(NagaSkillEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    public Identifier getTextureLocation(NagaSkillEntity entity) {
        // Block models sample the shared block atlas, so that atlas is reported as the texture.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
