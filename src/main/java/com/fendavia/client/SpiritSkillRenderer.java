/*
 * Draws one spirit skill projectile by capturing its quads during extraction into a
 * GeometryCapture on the render state and replaying them under the frame's pose at submit. The
 * sword kind is two crossed translucent strips placed at a height the entity computes and faded by
 * its own alpha; any other kind is a camera-facing rune that grows in, pulses and spins. Both
 * shapes are lit at full brightness through the shared vertex helper.
 */
package com.fendavia.client;

import com.fendavia.entity.SpiritSkillEntity;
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

/** Renders the spirit skill entities: rune and sword. */
public class SpiritSkillRenderer extends EntityRenderer<SpiritSkillEntity, SkillRenderState> {
    private static final Identifier RUNE = Identifier.fromNamespaceAndPath(
            "aether_bedrock_mobs_reborn", "textures/entity/spirit_skill/spirit_rune.png");
    private static final Identifier SWORD = Identifier.fromNamespaceAndPath(
            "aether_bedrock_mobs_reborn", "textures/entity/spirit_skill/spirit_sword.png");

    /**
     * Packed light with block and sky both at the maximum 240, applied to every vertex.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    public SpiritSkillRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public SkillRenderState createRenderState() {
        return new SkillRenderState();
    }

    @Override
    public void extractRenderState(SpiritSkillEntity entity, SkillRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // A new capture per extraction, passed to extractGeometry as its buffer source.
        state.geometry = new GeometryCapture();
        extractGeometry(entity, entity.getYRot(), partialTick, new PoseStack(), state.geometry, state.lightCoords);
    }

    @Override
    public void submit(SkillRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, pose, collector, camera);
        state.geometry.submit(pose, collector);
    }

    private void extractGeometry(SpiritSkillEntity entity, float yaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffers, int light) {
        float age = entity.tickCount + partialTicks;
        if (entity.getKind() == SpiritSkillEntity.SWORD) {
            // The sword as two crossed strips so it reads from every side.
            float alpha = entity.getSwordAlpha(partialTicks);
            double y = entity.getSwordY(age);
            double lerpY = Mth.lerp(partialTicks, entity.yo, entity.getY());
            poseStack.pushPose();
            // Shifting by the sword height minus the interpolated entity Y draws the blade at the
            // absolute height getSwordY gives, wherever the entity itself sits.
            poseStack.translate(0, y - lerpY, 0);
            // The per-entity angle turns each sword's cross differently.
            poseStack.mulPose(Axis.YP.rotationDegrees(entity.getId() * 53f));
            VertexConsumer blade = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(SWORD));
            // Each strip is 1.2 wide and 4.8 tall from its base; the second is turned 90° to form
            // a cross.
            for (int i = 0; i < 2; i++) {
                poseStack.pushPose();
                poseStack.mulPose(Axis.YP.rotationDegrees(i * 90f));
                Matrix4f pose = poseStack.last().pose();
                Matrix3f normal = poseStack.last().normal();
                // Arguments here are x, y, z, u, v, alpha, so z is 0 and v runs from 1 at the base
                // to 0 at the tip.
                vertex(blade, pose, normal, -0.6f, 0, 0f, 0f, 1f, alpha);
                vertex(blade, pose, normal, 0.6f, 0, 0f, 1f, 1f, alpha);
                vertex(blade, pose, normal, 0.6f, 4.8f, 0f, 1f, 0f, alpha);
                vertex(blade, pose, normal, -0.6f, 4.8f, 0f, 0f, 0f, alpha);
                poseStack.popPose();
            }
            poseStack.popPose();
        } else {
            // Billboarded, spinning rune that grows in over the first ticks.
            float size = 0.55f + Mth.sin(age * 0.4f) * 0.08f;
            // Scales the rune in over the first 5 ticks: at age 2.5 the pulse is 0.55 + sin(1.0) ×
            // 0.08, about 0.617, halved to about 0.31; from age 5 on, grow stays 1.
            float grow = Mth.clamp(age / 5f, 0f, 1f);
            size *= grow;
            poseStack.pushPose();
            // Facing the camera, then spinning 12° per tick, a full turn every 30 ticks.
            poseStack.mulPose(entityRenderDispatcher.camera.rotation());
            poseStack.mulPose(Axis.ZP.rotationDegrees(age * 12f));
            VertexConsumer sprite = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(RUNE));
            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();
            vertex(sprite, pose, normal, -size, -size, 0f, 0f, 1f, 1f);
            vertex(sprite, pose, normal, size, -size, 0f, 1f, 1f, 1f);
            vertex(sprite, pose, normal, size, size, 0f, 1f, 0f, 1f);
            vertex(sprite, pose, normal, -size, size, 0f, 0f, 0f, 1f);
            poseStack.popPose();
        }
    }

    /**
     * Writes white with the given alpha, full brightness and a fixed upward normal, whatever the
     * pose.
     */
    private static void vertex(VertexConsumer buffer, Matrix4f pose, Matrix3f normal, float x, float y,
            float z, float u, float v, float alpha) {
        buffer.addVertex(pose, x, y, z).setColor(1f, 1f, 1f, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT).setNormal(0f, 1f, 0f);
    }

    @Override
    public boolean shouldRender(SpiritSkillEntity entity, Frustum frustum, double x, double y, double z) {
        // Skips the frustum test so the effect is drawn even when the entity's box is out of view.
        return true;
    }

    public Identifier getTextureLocation(SpiritSkillEntity entity) {
        // Matches the texture the quads use for each kind.
        return entity.getKind() == SpiritSkillEntity.SWORD ? SWORD : RUNE;
    }
}
