/* Stand-in for Minecraft 1.21.1 (not the real class): a posed part with one plain box, in model pixels. */
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Quaternionf;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final List<BakedQuad> box;

    /** Stand-in constructor: the pivot, then the box's lower corner and size relative to it (pixels). */
    public ModelPart(float x, float y, float z, float minX, float minY, float minZ, float width, float height, float depth) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.box = BakedQuad.box(new float[] {minX / 16f, minY / 16f, minZ / 16f},
                new float[] {(minX + width) / 16f, (minY + height) / 16f, (minZ + depth) / 16f}, -1);
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    /**
     * Draws one untextured box and no child parts; a vanilla part also renders its children.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (BakedQuad quad : box) {
            buffer.putBulkData(poseStack.last(), quad, (color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f,
                    (color & 255) / 255f, (color >>> 24) / 255f, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }
}
