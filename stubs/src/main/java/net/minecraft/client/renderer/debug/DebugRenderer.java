// Stand-in for Minecraft's DebugRenderer (host stand-in; see README): the registered debug renderers, asked for
// their gizmos each frame; a refresh registers them anew through NeoForge's RegisterDebugRenderersEvent.
package net.minecraft.client.renderer.debug;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.debug.DebugValueAccess;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterDebugRenderersEvent;

/**
 * Refreshing clears the list and lets only RegisterDebugRenderersEvent listeners refill it; each
 * renderer gets a DebugValueAccess that overrides nothing.
 */
public class DebugRenderer {
    private final List<SimpleDebugRenderer> renderers = new ArrayList<>();
    private final DebugValueAccess debugValues = new DebugValueAccess() {
    };

    public void addRenderer(SimpleDebugRenderer renderer) {
        renderers.add(renderer);
    }

    public List<SimpleDebugRenderer> renderers() {
        return renderers;
    }

    public void refreshRendererList() {
        renderers.clear();
        ModLoader.postEvent(new RegisterDebugRenderersEvent(this));
    }

    public void emitGizmos(Frustum frustum, double camX, double camY, double camZ, float partialTicks) {
        for (SimpleDebugRenderer renderer : renderers) {
            renderer.emitGizmos(camX, camY, camZ, debugValues, frustum, partialTicks);
        }
    }

    public interface SimpleDebugRenderer {
        void emitGizmos(double camX, double camY, double camZ, DebugValueAccess debugValues, Frustum frustum, float partialTicks);
    }
}
