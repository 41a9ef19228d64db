// Stand-in for Minecraft's ArrowRenderer (host stand-in; see README): an arrow as two crossed textured quads
// along its flight direction.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public abstract class ArrowRenderer<T extends AbstractArrow, S extends ArrowRenderState> extends EntityRenderer<T, S> {
    protected ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    protected abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        state.yRot = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // Only yaw and pitch pose the arrow; Minecraft's renderer also tilts an arrow by its shake
        // after it hits something.
        poseStack.mulPose(Axis.YP.rotationDegrees(state.yRot - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(state.xRot));
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(getTextureLocation(state)), (pose, vertices) -> {
            // The shaft runs along x, 1 block long; one quad in the xy plane and one in the xz plane.
            for (int plane = 0; plane < 2; plane++) {
                for (int i = 0; i < 4; i++) {
                    float x = i < 2 ? -0.5F : 0.5F;
                    float side = i == 0 || i == 3 ? -0.15F : 0.15F;
                    vertices.addVertex(pose.pose(), x, plane == 0 ? side : 0.0F, plane == 0 ? 0.0F : side)
                            .setColor(255, 255, 255, 255).setUv(x < 0 ? 0.0F : 0.5F, side < 0 ? 0.0F : 0.15625F)
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(state.lightCoords)
                            .setNormal(pose, 0.0F, plane == 0 ? 0.0F : 1.0F, plane == 0 ? 1.0F : 0.0F);
                }
            }
        });
        poseStack.popPose();
    }
}
