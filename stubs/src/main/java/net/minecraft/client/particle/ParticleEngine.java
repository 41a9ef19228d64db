// Stand-in for Minecraft's ParticleEngine (host stand-in; see README): providers per particle type, groups per
// render type; spawns, ticks and extracts particles. Each type gets one sprite named after it (no atlas here).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Unlike Minecraft, which queues new particles and adds them to their group during the next tick,
 * this stub's add puts each particle into its group at once. The stub also sets no cap on how many
 * particles a group holds. Because of this, a particle spawned after a tick still appears in the
 * same frame's extract.
 */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ParticleRenderType, ParticleGroup<?>> groups = new LinkedHashMap<>();
    private ClientLevel level;

    public ParticleEngine() {
        groups.put(ParticleRenderType.SINGLE_QUADS, new QuadParticleGroup(this));
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> factory) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        TextureAtlasSprite sprite = new TextureAtlasSprite(id, 0.0F, 1.0F, 0.0F, 1.0F);
        register(type, factory.apply(random -> sprite));
    }

    public void registerGroup(ParticleRenderType type, Function<ParticleEngine, ParticleGroup<?>> factory) {
        groups.put(type, factory.apply(this));
    }

    public Map<ParticleType<?>, ParticleProvider<?>> getProviders() {
        return providers;
    }

    public Map<ParticleRenderType, ParticleGroup<?>> getGroups() {
        return groups;
    }

    /** Makes the particle with the type's provider and adds it; null when the type has no provider. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    public void add(Particle particle) {
        ParticleGroup<?> group = groups.get(particle.getGroup());
        if (group == null) {
            throw new IllegalStateException("No particle group registered for " + particle.getGroup());
        }
        group.add(particle);
    }

    public void tick() {
        groups.values().forEach(ParticleGroup::tickParticles);
    }

    public List<ParticleGroupRenderState> extract(Frustum frustum, Camera camera, float partialTick) {
        List<ParticleGroupRenderState> states = new ArrayList<>();
        for (ParticleGroup<?> group : groups.values()) {
            states.add(group.extractRenderState(frustum, camera, partialTick));
        }
        return states;
    }

    /** Vanilla sprite particles: kept and ticked; drawing them is left out of the stand-in. */
    private static final class QuadParticleGroup extends ParticleGroup<SingleQuadParticle> {
        QuadParticleGroup(ParticleEngine engine) {
            super(engine);
        }

        @Override
        public ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick) {
            return (collector, cameraState) -> {
            };
        }
    }
}
