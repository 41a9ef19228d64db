// Stand-in for Minecraft's SubmitNodeCollector (host stand-in; see README): runs each custom geometry submission
// at once against the pose it was given and keeps its vertices per render type, readable by tests.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector implements OrderedSubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        BufferBuilder buffer = new BufferBuilder();
        renderer.render(poseStack.last().copy(), buffer);
        submissions.add(new Submission(type, buffer.vertices()));
    }

    public List<Submission> submissions() {
        return submissions;
    }

    /** All vertices submitted with the given render type, in order. */
    public List<BufferBuilder.Vertex> vertices(RenderType type) {
        List<BufferBuilder.Vertex> out = new ArrayList<>();
        for (Submission s : submissions) {
            if (s.type() == type) {
                out.addAll(s.vertices());
            }
        }
        return out;
    }

    public int vertexCount() {
        return submissions.stream().mapToInt(s -> s.vertices().size()).sum();
    }

    public record Submission(RenderType type, List<BufferBuilder.Vertex> vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer vertices);
    }
}
