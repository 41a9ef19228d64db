package com.fendavia.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * One half of a closing jaw: a quad standing across the facing direction that moves toward the spawn point
 * over its life. Two spawns, one per half, make the whole jaw.
 */
public class JawParticle extends GeometryParticle {
    private final double baseX, baseY, baseZ;
    private final float yaw;
    /**
     * Unit offset from the spawn point toward this half: up or down for a bite, right or left for a pinch.
     */
    private final double dirX, dirY, dirZ;
    private final boolean second;

    protected JawParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float size, float yaw, boolean second,
                          boolean sideways, int lifetime) {
        super(level, x, y, z);
        pickSprite(sprites);
        this.baseX = x;
        this.baseY = y;
        this.baseZ = z;
        this.quadSize = size * 0.5F;
        this.yaw = yaw;
        this.second = second;
        this.lifetime = lifetime;
        this.gravity = 0.0F;
        float sign = second ? -1.0F : 1.0F;
        float rad = yaw * Mth.DEG_TO_RAD;
        // The pinch opens along the side vector of the facing, which is (cos yaw, 0, sin yaw).
        this.dirX = sideways ? Mth.cos(rad) * sign : 0.0D;
        this.dirY = sideways ? 0.0D : sign;
        this.dirZ = sideways ? Mth.sin(rad) * sign : 0.0D;
        place();
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
    }

    /**
     * The half's centre sits quadSize plus the gap away from the spawn point; the gap closes from half the
     * quad size to 0 over the life.
     */
    private void place() {
        double gap = this.quadSize * 0.5D * (1.0D - Math.min(1.0D, (double) this.age / this.lifetime));
        double offset = this.quadSize + gap;
        this.x = this.baseX + this.dirX * offset;
        this.y = this.baseY + this.dirY * offset;
        this.z = this.baseZ + this.dirZ * offset;
    }

    /**
     * Faces along the yaw, standing upright.
     */
    @Override
    public FacingCameraMode getFacingCameraMode() {
        return (rotation, camera, partialTicks) -> rotation.rotationY(-this.yaw * Mth.DEG_TO_RAD);
    }

    /**
     * The second half is flipped, so both halves' teeth point at the spawn point.
     */
    @Override
    protected float getV0() {
        return this.second ? super.getV1() : super.getV0();
    }

    @Override
    protected float getV1() {
        return this.second ? super.getV0() : super.getV1();
    }

    @Override
    public void tick() {
        super.tick();
        place();
    }

    /**
     * The naga's bite: half p3 (0 upper, 1 lower) of size p1 at yaw p2, closing in 6 ticks.
     */
    public static class BiteProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public BiteProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double p1, double p2, double p3) {
            return new JawParticle(level, x, y, z, this.sprites, (float) p1, (float) p2, p3 >= 0.5D, false, 6);
        }
    }

    /**
     * The crab's pinch: claw half p3 (0 right, 1 left) of size p1 at yaw p2, closing sideways in 8 ticks.
     */
    public static class PinchProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public PinchProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double p1, double p2, double p3) {
            return new JawParticle(level, x, y, z, this.sprites, (float) p1, (float) p2, p3 >= 0.5D, true, 8);
        }
    }
}
