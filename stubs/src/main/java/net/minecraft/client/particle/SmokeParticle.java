// Stand-in for Minecraft's SmokeParticle (host stand-in; see README): a grey puff that rises and fades.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class SmokeParticle extends SingleQuadParticle {
    protected SmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd, null);
        // One random sprite, kept for life; Minecraft's smoke steps through its sprite set as it
        // ages.
        setSprite(sprites.get(random));
        gravity = -0.1F;
        friction = 0.96F;
        rCol = gCol = bCol = random.nextFloat() * 0.3F;
        lifetime = 8 + random.nextInt(24);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new SmokeParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
