package com.fendavia.client.particle;

import com.fendavia.client.GeometryCapture;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A ground block thrown up by a quake and falling back into place. It is drawn as the whole block, so it needs no
 * sprite.
 */
public class QuakeBlockParticle extends GeometryParticle {
    private final BlockState state;
    private final double groundY;

    protected QuakeBlockParticle(ClientLevel level, double x, double y, double z, double lift, BlockState state) {
        super(level, x, y, z, 0.0D, lift, 0.0D);
        this.state = state;
        this.groundY = y;
        this.gravity = 1.0F;
        this.friction = 1.0F;
        // Only a safety bound; the block normally lands well before this.
        this.lifetime = 60;
    }

    @Override
    public void tick() {
        super.tick();
        // Removed once it is back down, snapped to where it started.
        if (this.yd < 0.0D && this.y <= this.groundY) {
            this.y = this.groundY;
            remove();
        }
    }

    /**
     * The block's corner follows the particle position, made camera-relative like every other particle.
     */
    @Override
    public void extractGeometry(GeometryCapture geometry, Camera camera, float partialTicks) {
        PoseStack poseStack = new PoseStack();
        poseStack.translate(Mth.lerp(partialTicks, this.xo, this.x) - camera.position().x,
                Mth.lerp(partialTicks, this.yo, this.y) - camera.position().y,
                Mth.lerp(partialTicks, this.zo, this.z) - camera.position().z);
        geometry.renderBlock(this.state, poseStack, getLightCoords(partialTicks), OverlayTexture.NO_OVERLAY);
    }

    /**
     * Registered as an instance: the block state comes from the option and the lift from the vertical speed.
     */
    public static class Provider implements ParticleProvider<BlockParticleOption> {
        @Override
        public Particle createParticle(BlockParticleOption option, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new QuakeBlockParticle(level, x, y, z, yd, option.getState());
        }
    }
}
