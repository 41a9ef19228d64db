// Stand-in for Minecraft's FlameParticle (host stand-in; see README): a small flame that drifts and shrinks away.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Unlike Minecraft's flame, this stub keeps the spawn motion unscaled and draws its lifetime only
 * from 8 to 12 ticks.
 */
public class FlameParticle extends SingleQuadParticle {
    protected FlameParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd, null);
        setSprite(sprites.get(random));
        friction = 0.96F;
        lifetime = 8 + random.nextInt(5);
    }

    @Override
    public float getQuadSize(float partialTick) {
        float life = (age + partialTick) / lifetime;
        return quadSize * (1.0F - life * life * 0.5F);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new FlameParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
