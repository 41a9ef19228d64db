/*
 * Renders reborn mobs through GeckoLib in three steps. extractRenderState copies per-frame entity
 * data into a RebornRenderState. adjustModelBonesForRender then bends the naga tail bones and
 * turns a chosen head bone toward the look angles. submitRenderTasks draws an optional beam before
 * the normal model submission. The beam starts at the world position of the "mouth" bone, found
 * inside a posed pass, runs to the entity's beam end, and is drawn as two camera-facing textured
 * quads.
 */
package com.fendavia.client;

import com.fendavia.entity.NagaEntity;
import com.fendavia.entity.RebornMobEntity;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.util.RenderUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class RebornGeoRenderer extends GeoEntityRenderer<RebornMobEntity, RebornRenderState> {
    public RebornGeoRenderer(EntityRendererProvider.Context context) {
        super(context, new RebornGeoModel());
        this.shadowRadius = 0.5F;
    }

    @Override
    public RebornRenderState createRenderState(RebornMobEntity entity, Void context) {
        return new RebornRenderState();
    }

    @Override
    public void extractRenderState(RebornMobEntity entity, RebornRenderState state, float partialTick) {
        // The model's resource lookups read id and texture from this state, so both are filled
        // here on every extraction.
        state.id = entity.getIdPath();
        state.texture = entity.getTextureName();
        super.extractRenderState(entity, state, partialTick);
        // Tail bend arrives in degrees and is stored in radians; non-naga mobs get 0, so the tail
        // loop adds nothing for them.
        state.tailBend = entity instanceof NagaEntity naga ? naga.getTailBend(partialTick) * Mth.DEG_TO_RAD : 0.0F;
        // A spirit with skill 0 tracks with "head" and an elder shulker with skill 0 with
        // "shulker_head"; any other case gets an empty name, which turns head tracking off.
        state.headBone = state.id.equals("spirit") && entity.getSpiritSkill() == 0 ? "head"
                : state.id.equals("eldershulker") && entity.getShulkerSkill() == 0 ? "shulker_head" : "";
        // Head tracking only for the instance the level itself knows under this id
        state.headLook = entity.level().getEntity(entity.getId()) == entity;
        boolean nagaBeam = entity.isNagaBeamActive();
        state.shulkerBeam = entity.isShulkerBeamActive();
        // Either beam enables drawing, but the shulker beam wins the texture choice, e.g.
        // textures/entity/shulker_skill/shulker_beam.png.
        state.beam = nagaBeam || state.shulkerBeam;
        state.beamBone = "mouth";
        String beam = state.shulkerBeam ? "shulker" : "naga";
        state.beamTexture = Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn",
                "textures/entity/" + beam + "_skill/" + beam + "_beam.png");
        state.beamEnd = entity.getBossBeamEnd();
        // rotLerp blends the previous and current yaw along the shorter way round; only the
        // shulker beam direction uses this value.
        state.beamYaw = Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot());
    }

    @Override
    public void adjustModelBonesForRender(RenderPassInfo<RebornRenderState> pass, BoneSnapshots bones) {
        RebornRenderState state = pass.renderState();
        String[] tail = {"tail1", "tail2", "tail3"};
        // Weights sum to 1, so the whole bend is split over three bones; a bend of 0.5 rad gives
        // 0.15, 0.175 and 0.175, and missing bones are skipped.
        float[] weights = {0.3F, 0.35F, 0.35F};
        for (int i = 0; i < tail.length; i++) {
            float bend = state.tailBend * weights[i];
            bones.ifPresent(tail[i], bone -> bone.setRotY(bone.getRotY() + bend));
        }
        if (state.headLook && !state.headBone.isEmpty()) {
            bones.ifPresent(state.headBone, bone -> {
                // Pitch is clamped to ±60°, and yaw is first wrapped into -180..180 then clamped
                // to ±75°, so a yaw of 300 becomes -60 and passes unclamped.
                bone.setRotX(bone.getRotX() + Mth.clamp(state.xRot, -60.0F, 60.0F) * Mth.DEG_TO_RAD);
                bone.setRotY(bone.getRotY()
                        + Mth.clamp(Mth.wrapDegrees(state.yRot), -75.0F, 75.0F) * Mth.DEG_TO_RAD);
            });
        }
    }

    @Override
    public void submitRenderTasks(RenderPassInfo<RebornRenderState> pass, OrderedSubmitNodeCollector collector,
                                  RenderType type) {
        RebornRenderState state = pass.renderState();
        if (state.beam) {
            // A one-slot array lets the lambda write a result; it stays null when the model has no
            // beam bone.
            final Vec3[] start = {null};
            pass.model().getBone(state.beamBone).ifPresent(bone -> pass.renderPosed(() -> {
                PoseStack bonePose = pass.poseStack();
                // Push and pop keep the bone transform from leaking into the pass's pose stack.
                bonePose.pushPose();
                RenderUtil.transformToBone(bonePose, bone);
                Matrix4f local = RenderUtil.extractPoseFromRoot(bonePose.last().pose(), pass.getPreRenderMatrixState());
                // The pose gives an offset from the entity, and adding the entity position turns
                // it into world coordinates.
                start[0] = RenderUtil.renderPoseToPosition(local, 1.0F, 1.0F, 1.0F).add(state.x, state.y, state.z);
                bonePose.popPose();
            }));
            if (start[0] != null) {
                PoseStack pose = new PoseStack();
                // A fresh stack set to the pre-render pose draws the beam in the entity's origin
                // space.
                pose.last().set(pass.getPreRenderMatrixPose());
                submitBeam(state, start[0], pose, collector, pass.cameraState());
            }
        }
        // Runs whether or not a beam was drawn, so the model itself always renders.
        super.submitRenderTasks(pass, collector, type);
    }

    private static void submitBeam(RebornRenderState state, Vec3 worldStart, PoseStack pose,
                                   OrderedSubmitNodeCollector collector, CameraRenderState camera) {
        Vec3 origin = new Vec3(state.x, state.y, state.z);
        // Coordinates are made relative to the entity because the pose above is anchored at its
        // origin.
        Vec3 start = worldStart.subtract(origin);
        Vec3 end = state.beamEnd.subtract(origin);
        if (state.shulkerBeam) {
            // Point the beam along the body yaw, keeping the horizontal distance and height to the target
            Vec3 delta = state.beamEnd.subtract(worldStart);
            double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
            float yaw = state.beamYaw * Mth.DEG_TO_RAD;
            // Yaw 0 points along +z and yaw 90° along -x, matching the sine and cosine signs used
            // here.
            end = start.add(-Mth.sin(yaw) * horizontal, delta.y, Mth.cos(yaw) * horizontal);
        }
        Vec3 direction = end.subtract(start);
        double length = direction.length();
        // Beams under half a block are skipped, which also avoids normalizing a near-zero cross
        // product below.
        if (length < 0.5D) {
            return;
        }
        // The side vector is perpendicular to both the beam and the view ray, so the quads face
        // the camera.
        Vec3 side = direction.cross(camera.pos.subtract(origin).subtract(start)).normalize();
        float scroll = -state.ageInTicks * 0.35F;
        // Scroll moves the V coordinate as age grows, and pulse swings the width by ±12%.
        float pulse = 1.0F + Mth.sin(state.ageInTicks * 0.9F) * 0.12F;
        Vec3 endpoint = end;
        collector.submitCustomGeometry(pose, BeamRenderUtil.renderType(state.beamTexture), (entry, vertices) -> {
            // A wide outer quad and a narrower inner quad share the same centerline.
            for (float width : new float[] {2.4F * pulse, 1.0F * pulse}) {
                Vec3 half = side.scale(width * 0.5F);
                Vec3[] corners = {start.subtract(half), start.add(half), endpoint.add(half), endpoint.subtract(half)};
                for (int i = 0; i < 4; i++) {
                    Vec3 point = corners[i];
                    // U is 0 on corners 0 and 3 and 1 on the others; V runs from scroll at the
                    // start to scroll plus length/4 at the end, so a 12-block beam repeats the
                    // texture 3 times.
                    BeamRenderUtil.vertex(vertices, entry.pose(), entry.normal(), (float) point.x, (float) point.y,
                            (float) point.z, i == 0 || i == 3 ? 0.0F : 1.0F, scroll + (i < 2 ? 0.0F : (float) (length / 4.0D)));
                }
            }
        });
    }
}
