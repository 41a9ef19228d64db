package com.fendavia.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * An upright ring facing along a yaw, the shock of a punch. It widens by half again and fades over 6 ticks.
 */
public class PunchRingParticle extends GeometryParticle {
    private final float size;
    private final float yaw;

    protected PunchRingParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float size, float yaw) {
        super(level, x, y, z);
        pickSprite(sprites);
        this.size = size;
        this.yaw = yaw;
        this.lifetime = 6;
        this.gravity = 0.0F;
    }

    @Override
    public FacingCameraMode getFacingCameraMode() {
        return (rotation, camera, partialTicks) -> rotation.rotationY(-this.yaw * Mth.DEG_TO_RAD);
    }

    /**
     * Half the ring's size at spawn, three quarters at the end, so the ring spans size to 1.5 × size.
     */
    @Override
    public float getQuadSize(float partialTicks) {
        return this.size * (0.5F + 0.25F * Mth.clamp((this.age + partialTicks) / this.lifetime, 0.0F, 1.0F));
    }

    @Override
    public void tick() {
        super.tick();
        this.alpha = 1.0F - (float) this.age / this.lifetime;
    }

    /**
     * A ring of size p1 facing yaw p2 degrees.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double p1, double p2, double p3) {
            return new PunchRingParticle(level, x, y, z, this.sprites, (float) p1, (float) p2);
        }
    }
}
