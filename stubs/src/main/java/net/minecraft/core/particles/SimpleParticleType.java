// Stand-in for Minecraft's SimpleParticleType, a particle type that is its own option (host stand-in; see README).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    // There is no network in the stand-in: the codecs are plain markers.
    @Override
    public MapCodec<SimpleParticleType> codec() {
        return new MapCodec<>();
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, SimpleParticleType> streamCodec() {
        return new StreamCodec<>() { };
    }
}
