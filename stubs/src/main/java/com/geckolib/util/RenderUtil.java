// Stand-in for GeckoLib's RenderUtil (host stand-in; see README): pose helpers for bones.
package com.geckolib.util;

import com.geckolib.model.GeoBone;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderUtil {
    private RenderUtil() {
    }

    /** Moves the pose to the bone's pivot, turned by the rotations of the bone and of all its parents. */
    public static void transformToBone(PoseStack poseStack, GeoBone bone) {
        rotateChain(poseStack, bone);
        poseStack.translate(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
    }

    private static void rotateChain(PoseStack poseStack, GeoBone bone) {
        if (bone.getParent() != null) {
            rotateChain(poseStack, bone.getParent());
        }
        float px = bone.getPivotX() / 16.0F, py = bone.getPivotY() / 16.0F, pz = bone.getPivotZ() / 16.0F;
        poseStack.translate(px, py, pz);
        poseStack.mulPose(Axis.ZP.rotation(bone.getRotZ()));
        poseStack.mulPose(Axis.YP.rotation(bone.getRotY()));
        poseStack.mulPose(Axis.XP.rotation(bone.getRotX()));
        poseStack.translate(-px, -py, -pz);
    }

    /** The pose relative to the root pose: root^-1 * pose. */
    public static Matrix4f extractPoseFromRoot(Matrix4f pose, Matrix4f root) {
        return new Matrix4f(root).invert().mul(pose);
    }

    /** The translation of the pose, scaled per axis. */
    public static Vec3 renderPoseToPosition(Matrix4f pose, float scaleX, float scaleY, float scaleZ) {
        Vector3f t = pose.getTranslation(new Vector3f());
        return new Vec3(t.x * scaleX, t.y * scaleY, t.z * scaleZ);
    }
}
