package com.fendavia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps the vertices a renderer writes during extraction, per render type, and replays them in submit under the
 * submit-time pose. Positions are kept as written, so extraction draws against an identity pose.
 */
public final class GeometryCapture implements MultiBufferSource {
    /**
     * Insertion order is kept, so render types are replayed in the order they were first asked for.
     */
    private final Map<RenderType, Capture> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return this.buffers.computeIfAbsent(type, t -> new Capture());
    }

    /**
     * Draws the block's unit cube, from the current pose's origin to (1, 1, 1), into this capture.
     */
    public void renderBlock(BlockState state, PoseStack poseStack, int light, int overlay) {
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(state, poseStack, this, light, overlay);
    }

    /**
     * Replays every captured vertex, one custom geometry submission per render type. Positions and normals go
     * through the submit pose, so the same capture can be drawn anywhere.
     */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector) {
        this.buffers.forEach((type, capture) -> collector.submitCustomGeometry(poseStack, type, (pose, vertices) -> {
            for (Vertex v : capture.vertices) {
                vertices.addVertex(pose.pose(), v.x, v.y, v.z).setColor(v.red, v.green, v.blue, v.alpha).setUv(v.u, v.v)
                        .setOverlay(v.overlay).setLight(v.light).setNormal(pose, v.nx, v.ny, v.nz);
            }
        }));
    }

    private static final class Vertex {
        private float x, y, z, u, v, nx, ny, nz;
        private int red = 255, green = 255, blue = 255, alpha = 255, overlay, light;
    }

    /**
     * Each attribute call fills the vertex started by the last addVertex.
     */
    private static final class Capture implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();

        private Vertex last() {
            return this.vertices.get(this.vertices.size() - 1);
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            Vertex vertex = new Vertex();
            vertex.x = x;
            vertex.y = y;
            vertex.z = z;
            this.vertices.add(vertex);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            Vertex vertex = last();
            vertex.red = red;
            vertex.green = green;
            vertex.blue = blue;
            vertex.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            last().u = u;
            last().v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            last().overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            last().light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            Vertex vertex = last();
            vertex.nx = x;
            vertex.ny = y;
            vertex.nz = z;
            return this;
        }
    }
}
