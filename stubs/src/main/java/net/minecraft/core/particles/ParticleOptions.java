// Stand-in for Minecraft's ParticleOptions, what a particle spawn carries (host stand-in; see README).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
