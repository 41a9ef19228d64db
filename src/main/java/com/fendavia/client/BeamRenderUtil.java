package com.fendavia.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The boss beams' pipeline, render types and vertex format.
 */
public final class BeamRenderUtil {
    /**
     * Registered in RebornClientEvents.registerRenderPipelines; every beam render type draws with it.
     */
    public static final RenderPipeline PIPELINE = RenderPipeline.builder()
            .withLocation(Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", "pipeline/boss_beam"))
            .build();
    /**
     * Packed light with block and sky light both at maximum, so beams glow in the dark.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final Map<Identifier, RenderType> TYPES = new HashMap<>();

    private BeamRenderUtil() {
    }

    /**
     * One render type per texture, made on first use. Sorted on upload, because the two beam quads overlap.
     */
    public static RenderType renderType(Identifier texture) {
        return TYPES.computeIfAbsent(texture, t -> RenderType.create("aether_bedrock_mobs_reborn_beam",
                RenderSetup.builder(PIPELINE).withTexture("Sampler0", t).sortOnUpload().createRenderSetup()));
    }

    /**
     * Writes one white, full-bright vertex. The normal is up in the pose's frame.
     */
    public static void vertex(VertexConsumer vertices, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v) {
        Vector3f up = normal.transform(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
        vertices.addVertex(pose, x, y, z).setColor(1.0F, 1.0F, 1.0F, 1.0F).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT).setNormal(up.x, up.y, up.z);
    }
}
