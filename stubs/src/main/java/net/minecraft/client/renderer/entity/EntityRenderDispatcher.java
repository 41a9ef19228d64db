// Stand-in for Minecraft's EntityRenderDispatcher (host stand-in; see README): the renderer of each entity type,
// and one entity's extract and submit, posed relative to the camera as a frame does it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    public final Camera camera;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new EntityRendererProvider.Context(this)));
    }

    public Map<EntityType<?>, EntityRenderer<?, ?>> getRenderers() {
        return renderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T, ?> getRenderer(T entity) {
        return (EntityRenderer<T, ?>) renderers.get(entity.getType());
    }

    public <T extends Entity> boolean shouldRender(T entity, Frustum frustum) {
        EntityRenderer<T, ?> renderer = getRenderer(entity);
        return renderer != null && renderer.shouldRender(entity, frustum, camera.position().x, camera.position().y, camera.position().z);
    }

    /** Extracts the entity's render state and submits it; returns the state, or null without a renderer. */
    @SuppressWarnings("unchecked")
    public <T extends Entity, S extends EntityRenderState> S submit(T entity, float partialTick, SubmitNodeCollector collector,
                                                                   CameraRenderState cameraState) {
        EntityRenderer<T, S> renderer = (EntityRenderer<T, S>) renderers.get(entity.getType());
        if (renderer == null) {
            return null;
        }
        S state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        PoseStack poseStack = new PoseStack();
        // Translates by the state's position minus the camera's alone; Minecraft also adds the
        // renderer's render offset here.
        poseStack.translate(state.x - cameraState.pos.x, state.y - cameraState.pos.y, state.z - cameraState.pos.z);
        renderer.submit(state, poseStack, collector, cameraState);
        return state;
    }
}
