package com.fendavia.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * A flat ring lying at its spawn height. The spawn's three speed values carry its settings: the radius, then
 * the lifetime in ticks (the third is unused).
 */
public class ShockwaveParticle extends GeometryParticle {
    private final float radius;
    private final boolean grow;

    protected ShockwaveParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float radius, int lifetime, boolean grow) {
        super(level, x, y, z);
        pickSprite(sprites);
        this.radius = radius;
        this.grow = grow;
        // At least one tick, so a lifetime of 0 still shows the ring once.
        this.lifetime = Math.max(1, lifetime);
        this.gravity = 0.0F;
        this.alpha = grow ? 1.0F : 0.7F;
    }

    /**
     * Lies flat, face up.
     */
    @Override
    public FacingCameraMode getFacingCameraMode() {
        return (rotation, camera, partialTicks) -> rotation.rotationX(-Mth.PI / 2.0F);
    }

    /**
     * The quad spans twice this, so the ring's outer edge reaches the radius. A growing ring starts at 0.
     */
    @Override
    public float getQuadSize(float partialTicks) {
        return this.grow ? this.radius * Mth.clamp((this.age + partialTicks) / this.lifetime, 0.0F, 1.0F) : this.radius;
    }

    @Override
    public void tick() {
        super.tick();
        // A growing ring fades as it spreads; a warning ring holds its alpha until it is gone.
        if (this.grow) {
            this.alpha = 1.0F - (float) this.age / this.lifetime;
        }
    }

    /**
     * A ring that grows from the spawn point to radius p1 over p2 ticks.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double p1, double p2, double p3) {
            return new ShockwaveParticle(level, x, y, z, this.sprites, (float) p1, (int) p2, true);
        }
    }

    /**
     * A warning ring of radius p1 that stays p2 ticks, marking where a skill will land.
     */
    public static class PlainWarningProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public PlainWarningProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double p1, double p2, double p3) {
            return new ShockwaveParticle(level, x, y, z, this.sprites, (float) p1, (int) p2, false);
        }
    }
}
