// Stand-in for Minecraft's ParticleGroup (host stand-in; see README): the live particles of one render type,
// ticked together and extracted together each frame.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;

public abstract class ParticleGroup<P extends Particle> {
    protected final ParticleEngine engine;
    protected final List<P> particles = new ArrayList<>();

    protected ParticleGroup(ParticleEngine engine) {
        this.engine = engine;
    }

    @SuppressWarnings("unchecked")
    public void add(Particle particle) {
        particles.add((P) particle);
    }

    public void tickParticles() {
        for (P particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    public abstract ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick);
}
