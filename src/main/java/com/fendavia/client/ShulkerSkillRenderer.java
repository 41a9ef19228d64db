/*
 * Draws one shulker skill projectile in two phases: extraction builds its quads against a fresh
 * pose stack into a GeometryCapture stored on the render state, and submit replays that capture
 * with the frame's pose and collector. The entity's kind picks the shape: a spinning cross of
 * shard quads aimed along the flight direction, three vines rising around the origin, or, for any
 * other kind, a camera-facing pulsing orb. Every shape is built from textured quads through the
 * quad and vertex helpers and animated by age in ticks. Only the shard uses the entity's sampled
 * light.
 */
package com.fendavia.client;

import com.fendavia.entity.ShulkerSkillEntity;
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

/** Renders the shulker skill entities: orb, shard and vine. */
public class ShulkerSkillRenderer extends EntityRenderer<ShulkerSkillEntity, SkillRenderState> {
    private static final Identifier ORB = Identifier.fromNamespaceAndPath(
            "aether_bedrock_mobs_reborn", "textures/entity/shulker_skill/shulker_orb.png");
    private static final Identifier SHARD = Identifier.fromNamespaceAndPath(
            "aether_bedrock_mobs_reborn", "textures/entity/shulker_skill/shulker_shard.png");
    private static final Identifier VINE = Identifier.fromNamespaceAndPath(
            "aether_bedrock_mobs_reborn", "textures/entity/shulker_skill/shulker_vine.png");

    /**
     * Packed light with block and sky channels both at 240, the maximum, so quads using it ignore
     * the light where the entity stands.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float VINE_LENGTH = 3f;

    public ShulkerSkillRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public SkillRenderState createRenderState() {
        return new SkillRenderState();
    }

    @Override
    public void extractRenderState(ShulkerSkillEntity entity, SkillRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // A fresh capture each extraction keeps the previous frame's quads from being replayed;
        // lightCoords has just been filled by the superclass call.
        state.geometry = new GeometryCapture();
        extractGeometry(entity, entity.getYRot(), partialTick, new PoseStack(), state.geometry, state.lightCoords);
    }

    @Override
    public void submit(SkillRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, pose, collector, camera);
        // Replays the captured quads under the pose given to submit, not the scratch stack used
        // while extracting.
        state.geometry.submit(pose, collector);
    }

    private void extractGeometry(ShulkerSkillEntity entity, float yaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffers, int light) {
        // Age includes the partial tick so spins advance smoothly between ticks; the shard turns
        // 30° per tick, a full turn every 12 ticks.
        float age = entity.tickCount + partialTicks;
        switch (entity.getKind()) {
            case ShulkerSkillEntity.SHARD -> {
                // Crossed shard quads, aligned to the flight direction and spinning.
                poseStack.pushPose();
                // Yaw then pitch, each interpolated from the previous tick; adding 90° to the
                // pitch tips the quad's long vertical axis onto the flight direction before the
                // spin about that axis.
                poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot())));
                poseStack.mulPose(Axis.XP.rotationDegrees(-Mth.lerp(partialTicks, entity.xRotO, entity.getXRot()) + 90f));
                poseStack.mulPose(Axis.YP.rotationDegrees(age * 30f));
                VertexConsumer shard = buffers.getBuffer(RenderTypes.entityCutout(SHARD));
                // Two 0.7 by 1.4 quads, the second turned 90°, form a cross that shows width from
                // any side.
                for (int i = 0; i < 2; i++) {
                    poseStack.pushPose();
                    poseStack.mulPose(Axis.YP.rotationDegrees(i * 90f));
                    quad(shard, poseStack, -0.35f, 0.35f, -0.7f, 0.7f, light, 1f);
                    poseStack.popPose();
                }
                poseStack.popPose();
            }
            case ShulkerSkillEntity.VINE -> {
                float height = entity.getVineHeight(partialTicks);
                // The negated test also skips a NaN height, not just zero or negative ones.
                if (!(height > 0)) break;
                VertexConsumer vine = buffers.getBuffer(RenderTypes.entityCutout(VINE));
                for (int i = 0; i < 3; i++) {
                    poseStack.pushPose();
                    poseStack.mulPose(Axis.YP.rotationDegrees(entity.getId() * 29f + i * 120f));
                    // Each vine starts 0.45 out from the centre, at an angle offset by the entity
                    // id; the lean that follows swings between -20° and -4° as the sine runs from
                    // -1 to 1, out of phase per vine.
                    poseStack.translate(0.45, 0, 0);
                    // Each vine leans outward and sways slightly.
                    poseStack.mulPose(Axis.ZP.rotationDegrees(-12f + Mth.sin(age * 0.25f + i * 2f) * 8f));
                    // Grow from the ground (entity origin) upward; cross-quads for volume.
                    poseStack.translate(0, height - VINE_LENGTH, 0);
                    // The translate above puts the top of each 3-long quad at the current height:
                    // at height 1 the quad spans -2 to 1, so only its top unit lies above the
                    // origin.
                    quad(vine, poseStack, -0.5f, 0.5f, 0, VINE_LENGTH, FULL_BRIGHT, 1f);
                    poseStack.mulPose(Axis.YP.rotationDegrees(90f));
                    quad(vine, poseStack, -0.5f, 0.5f, 0, VINE_LENGTH, FULL_BRIGHT, 1f);
                    poseStack.popPose();
                }
            }
            default -> {
                // Billboarded, spinning orb sprite.
                float size = 0.32f + Mth.sin(age * 0.7f) * 0.05f;
                // Half-size pulses between 0.27 and 0.37, one cycle about every 9 ticks.
                poseStack.pushPose();
                // The camera rotation keeps the sprite facing the viewer; the Z spin then turns it
                // within the screen plane.
                poseStack.mulPose(entityRenderDispatcher.camera.rotation());
                poseStack.mulPose(Axis.ZP.rotationDegrees(age * 15f));
                VertexConsumer orb = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(ORB));
                quad(orb, poseStack, -size, size, -size, size, FULL_BRIGHT, 1f);
                poseStack.popPose();
            }
        }
    }

    /**
     * Emits four vertices in the local XY plane at z 0, in order (x0,y0), (x1,y0), (x1,y1),
     * (x0,y1); v is 1 along y0 and 0 along y1, so the texture's top lies at y1.
     */
    private static void quad(VertexConsumer buffer, PoseStack poseStack, float x0, float x1, float y0, float y1,
            int light, float alpha) {
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        vertex(buffer, pose, normal, x0, y0, 0f, 1f, light, alpha);
        vertex(buffer, pose, normal, x1, y0, 1f, 1f, light, alpha);
        vertex(buffer, pose, normal, x1, y1, 1f, 0f, light, alpha);
        vertex(buffer, pose, normal, x0, y1, 0f, 0f, light, alpha);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f pose, Matrix3f normal, float x, float y,
            float u, float v, int light, float alpha) {
        // The quad faces +Z, so its normal is the normal matrix's third column.
        buffer.addVertex(pose, x, y, 0f).setColor(1f, 1f, 1f, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(normal.m20(), normal.m21(), normal.m22());
    }

    @Override
    public boolean shouldRender(ShulkerSkillEntity entity, Frustum frustum, double x, double y, double z) {
        // Returning true skips the frustum test, so the effect is drawn whether or not the
        // entity's box is in view.
        return true;
    }

    /**
     * Gives the orb texture for every kind; the quads above bind their own textures.
     */
    public Identifier getTextureLocation(ShulkerSkillEntity entity) {
        return ORB;
    }
}
