// Stand-in for GeckoLib's RenderPassInfo (host stand-in; see README): one render pass of a model: the render
// state, the pose stack, the baked model, the camera and the pose before the model's own rotation.
package com.geckolib.renderer.base;

import com.geckolib.model.BakedGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class RenderPassInfo<R extends GeoRenderState> {
    private final R renderState;
    private final PoseStack poseStack;
    private final BakedGeoModel model;
    private final CameraRenderState cameraState;
    private final PoseStack.Pose preRenderPose;
    private final Quaternionf modelRotation;

    public RenderPassInfo(R renderState, PoseStack poseStack, BakedGeoModel model, CameraRenderState cameraState,
                          Quaternionf modelRotation) {
        this.renderState = renderState;
        this.poseStack = poseStack;
        this.model = model;
        this.cameraState = cameraState;
        this.preRenderPose = poseStack.last().copy();
        this.modelRotation = modelRotation;
    }

    public R renderState() {
        return renderState;
    }

    public PoseStack poseStack() {
        return poseStack;
    }

    public BakedGeoModel model() {
        return model;
    }

    public CameraRenderState cameraState() {
        return cameraState;
    }

    public PoseStack.Pose getPreRenderMatrixPose() {
        return preRenderPose;
    }

    public Matrix4f getPreRenderMatrixState() {
        return preRenderPose.pose();
    }

    /** Runs the action with the pose stack turned the way the model is drawn (the body's yaw). */
    public void renderPosed(Runnable action) {
        poseStack.pushPose();
        poseStack.mulPose(modelRotation);
        action.run();
        poseStack.popPose();
    }
}
