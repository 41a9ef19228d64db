// Stand-in for Minecraft's ParticleRenderType (host stand-in; see README): names the group a particle is drawn by.
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {
    public static final ParticleRenderType SINGLE_QUADS = new ParticleRenderType("SINGLE_QUADS");
}
