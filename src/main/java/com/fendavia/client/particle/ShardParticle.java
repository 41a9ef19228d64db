/*
 * Shards are small opaque sprites that fly from their spawn velocity under full gravity and spin
 * about the view axis at a fixed rate picked at spawn. Each provider passes a minimum lifetime and
 * a random spread, which gives the range that shard variant lives.
 */
package com.fendavia.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A small opaque shard flying with the spawn velocity, pulled down by gravity and tumbling as it goes.
 */
public class ShardParticle extends GeometryParticle {
    private final float spin;

    protected ShardParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites, int minLifetime, int spread) {
        super(level, x, y, z, xd, yd, zd);
        pickSprite(sprites);
        this.gravity = 1.0F;
        // Between 0.08 and 0.16, drawn once, so shards in one burst differ in size.
        this.quadSize = 0.08F + this.random.nextFloat() * 0.08F;
        // nextInt(spread) gives 0 to spread - 1, so a minimum of 20 with a spread of 10 lives 20
        // to 29 ticks.
        this.lifetime = minLifetime + this.random.nextInt(spread);
        // Up to 0.3 radians per tick either way.
        this.spin = (this.random.nextFloat() - 0.5F) * 0.6F;
    }

    @Override
    protected Layer getLayer() {
        // The shard never changes its alpha, so it is drawn in the opaque layer.
        return Layer.OPAQUE;
    }

    @Override
    public void tick() {
        super.tick();
        // The spin is fixed at spawn, so a shard keeps turning the same way at the same rate for
        // its whole life.
        this.roll += this.spin;
    }

    /**
     * Lives 20 to 29 ticks.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            // 20 plus a spread of 10 gives 20 to 29 ticks.
            return new ShardParticle(level, x, y, z, xd, yd, zd, this.sprites, 20, 10);
        }
    }

    /**
     * A spray that lives 8 to 11 ticks.
     */
    public static class ShortProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public ShortProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            // 8 plus a spread of 4 gives 8 to 11 ticks.
            return new ShardParticle(level, x, y, z, xd, yd, zd, this.sprites, 8, 4);
        }
    }
}
