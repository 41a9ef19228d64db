// Stand-in for Minecraft's RenderTypes (host stand-in; see README): entity render types, one per texture.
package net.minecraft.client.renderer.rendertype;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Caches one type per texture and kind, so repeat calls return the same instance; only cutout sets
 * useLightmap.
 */
public final class RenderTypes {
    private static final Map<Identifier, RenderType> CUTOUT = new HashMap<>();
    private static final Map<Identifier, RenderType> TRANSLUCENT_EMISSIVE = new HashMap<>();

    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return CUTOUT.computeIfAbsent(texture, t -> RenderType.create("entity_cutout",
                RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT).withTexture("Sampler0", t).useLightmap().createRenderSetup()));
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return TRANSLUCENT_EMISSIVE.computeIfAbsent(texture, t -> RenderType.create("entity_translucent_emissive",
                RenderSetup.builder(RenderPipelines.ENTITY_TRANSLUCENT_EMISSIVE).withTexture("Sampler0", t).sortOnUpload()
                        .createRenderSetup()));
    }
}
