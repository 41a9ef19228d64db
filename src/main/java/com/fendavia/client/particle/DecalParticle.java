package com.fendavia.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * A flat decal, face up, turned to a yaw and fading over a short life.
 */
public class DecalParticle extends GeometryParticle {
    private final float yaw;
    private final boolean mirrored;

    protected DecalParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float size, float yaw, boolean mirrored, int lifetime) {
        super(level, x, y, z);
        pickSprite(sprites);
        // The quad spans twice quadSize, so the decal is size wide.
        this.quadSize = size * 0.5F;
        this.yaw = yaw;
        this.mirrored = mirrored;
        this.lifetime = lifetime;
        this.gravity = 0.0F;
    }

    /**
     * Turned to the yaw (Minecraft degrees) and laid flat; the texture's v axis points back along the facing.
     */
    @Override
    public FacingCameraMode getFacingCameraMode() {
        return (rotation, camera, partialTicks) -> rotation.rotationY(-this.yaw * Mth.DEG_TO_RAD).rotateX(-Mth.PI / 2.0F);
    }

    /**
     * Mirroring swaps the texture's u edges, so a second slash sweeps the other way.
     */
    @Override
    protected float getU0() {
        return this.mirrored ? super.getU1() : super.getU0();
    }

    @Override
    protected float getU1() {
        return this.mirrored ? super.getU0() : super.getU1();
    }

    @Override
    public void tick() {
        super.tick();
        this.alpha = 1.0F - (float) this.age / this.lifetime;
    }

    /**
     * A slash of size p1 turned to yaw p2 degrees, mirrored when p3 is 1; it lasts 8 ticks.
     */
    public static class SlashProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public SlashProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double p1, double p2, double p3) {
            return new DecalParticle(level, x, y, z, this.sprites, (float) p1, (float) p2, p3 >= 0.5D, 8);
        }
    }
}
