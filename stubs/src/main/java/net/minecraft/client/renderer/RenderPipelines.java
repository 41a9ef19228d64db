// Stand-in for Minecraft's RenderPipelines (host stand-in; see README): the built-in pipelines the render types use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline ENTITY_CUTOUT = create("pipeline/entity_cutout");
    public static final RenderPipeline ENTITY_TRANSLUCENT_EMISSIVE = create("pipeline/entity_translucent_emissive");
    public static final RenderPipeline TRANSLUCENT_PARTICLE = create("pipeline/translucent_particle");
    public static final RenderPipeline OPAQUE_PARTICLE = create("pipeline/opaque_particle");

    private RenderPipelines() {
    }

    /**
     * Only the location is set; Minecraft's pipelines also carry shaders and vertex formats.
     */
    private static RenderPipeline create(String path) {
        return RenderPipeline.builder().withLocation(Identifier.withDefaultNamespace(path)).build();
    }
}
