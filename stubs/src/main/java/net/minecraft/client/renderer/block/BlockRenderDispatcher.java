// Stand-in for Minecraft's BlockRenderDispatcher (host stand-in; see README): draws a block as its unit cube
// (there are no block models here), each face textured 0..1 on the block atlas.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    // Per face: the normal, then four corners (x, y, z) counter-clockwise seen from outside.
    private static final int[][] FACES = {
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, -1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0},
            {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1}};
    private static final float[][] UV = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        if (state.isAir()) {
            return;
        }
        VertexConsumer vertices = buffers.getBuffer(RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS));
        PoseStack.Pose pose = poseStack.last();
        for (int[] face : FACES) {
            for (int i = 0; i < 4; i++) {
                vertices.addVertex(pose.pose(), face[3 + i * 3], face[4 + i * 3], face[5 + i * 3]).setColor(255, 255, 255, 255)
                        .setUv(UV[i][0], UV[i][1]).setOverlay(overlay).setLight(light).setNormal(pose, face[0], face[1], face[2]);
            }
        }
    }
}
