// Stand-in for GeckoLib's GeoEntityRenderer (host stand-in; see README): extracts a GeckoLib entity and runs its
// animation controllers, lets the subclass adjust the bones, and runs the render tasks. The stand-in models have
// bones but no cubes, so the model itself adds no vertices; what a subclass submits in submitRenderTasks is drawn.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.model.BakedGeoModel;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class GeoEntityRenderer<T extends Entity & GeoAnimatable, R extends EntityRenderState & GeoRenderState>
        extends EntityRenderer<T, R> {
    protected final GeoModel<T> model;

    protected GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public R createRenderState() {
        return createRenderState(null, null);
    }

    public abstract R createRenderState(T animatable, Void relatedObject);

    @Override
    public void extractRenderState(T entity, R state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (state instanceof LivingEntityRenderState living && entity instanceof LivingEntity mob) {
            living.bodyRot = Mth.rotLerp(partialTick, mob.yBodyRotO, mob.yBodyRot);
            living.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, mob.yHeadRotO, mob.yHeadRot) - living.bodyRot);
            living.xRot = Mth.lerp(partialTick, mob.xRotO, mob.getXRot());
        }
        // Each frame the entity is rendered its controllers run, moving when it went sideways over its last tick.
        double dx = entity.getX() - entity.xo;
        double dz = entity.getZ() - entity.zo;
        boolean moving = dx * dx + dz * dz > 1.0E-6;
        AnimatableManager<T> manager = entity.getAnimatableInstanceCache().getManagerForId(entity.getId());
        manager.getAnimationControllers().values().forEach(controller -> controller.process(entity, moving));
    }

    @Override
    public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(state));
        baked.resetBones();
        float bodyRot = state instanceof LivingEntityRenderState living ? living.bodyRot : 0.0F;
        RenderPassInfo<R> pass = new RenderPassInfo<>(state, poseStack, baked, camera, Axis.YP.rotationDegrees(180.0F - bodyRot));
        adjustModelBonesForRender(pass, new BoneSnapshots(baked));
        submitRenderTasks(pass, collector, RenderTypes.entityCutout(model.getTextureResource(state)));
    }

    public void adjustModelBonesForRender(RenderPassInfo<R> pass, BoneSnapshots bones) {
    }

    /**
     * This method has an empty body in this stub, so nothing is drawn unless a subclass submits
     * it; in GeckoLib the base method submits the baked model's geometry itself.
     */
    public void submitRenderTasks(RenderPassInfo<R> pass, OrderedSubmitNodeCollector collector, RenderType type) {
    }
}
