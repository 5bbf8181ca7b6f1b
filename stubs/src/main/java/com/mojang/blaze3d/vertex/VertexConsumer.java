/* Stand-in for Minecraft 1.21.1 (not the real class): where vertices go, one attribute call at a time. */
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f at = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x, at.y, at.z);
    }

    /** Emits a quad's four vertices through the pose; its baked colour (ARGB here) is tinted by the given one. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
                             int light, int overlay) {
        int[] data = quad.getVertices();
        for (int i = 0; i < data.length; i += BakedQuad.STRIDE) {
            int argb = data[i + 3];
            addVertex(pose, Float.intBitsToFloat(data[i]), Float.intBitsToFloat(data[i + 1]), Float.intBitsToFloat(data[i + 2]))
                    .setColor(Math.round((argb >> 16 & 255) * red), Math.round((argb >> 8 & 255) * green),
                            Math.round((argb & 255) * blue), Math.round((argb >>> 24) * alpha));
        }
    }
}
