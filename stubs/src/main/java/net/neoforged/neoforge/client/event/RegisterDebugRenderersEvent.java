// Stand-in for NeoForge's RegisterDebugRenderersEvent (host stand-in; see README): adds debug renderers.
package net.neoforged.neoforge.client.event;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDebugRenderersEvent extends Event implements IModBusEvent {
    private final DebugRenderer debugRenderer;

    public RegisterDebugRenderersEvent(DebugRenderer debugRenderer) {
        this.debugRenderer = debugRenderer;
    }

    public void register(Function<Minecraft, DebugRenderer.SimpleDebugRenderer> factory) {
        debugRenderer.addRenderer(factory.apply(Minecraft.getInstance()));
    }
}
