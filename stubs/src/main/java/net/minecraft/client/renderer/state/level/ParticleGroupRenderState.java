// Stand-in for Minecraft's ParticleGroupRenderState (host stand-in; see README): what a particle group extracted
// for a frame, submitted to the collector.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.SubmitNodeCollector;

@FunctionalInterface
public interface ParticleGroupRenderState {
    void submit(SubmitNodeCollector collector, CameraRenderState camera);
}
