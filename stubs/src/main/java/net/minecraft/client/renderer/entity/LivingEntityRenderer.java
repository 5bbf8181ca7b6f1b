/* Stand-in for Minecraft 1.21.1 (not the real class): poses a living entity, draws its model, then its layers. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.StandInFrames;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();
    protected M model;

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** Extra scaling before the model offset (the player's is 15/16). */
    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        float bodyRot = entity.yBodyRotO + partialTick * Mth.wrapDegrees(entity.yBodyRot - entity.yBodyRotO);
        float headRot = entity.yHeadRotO + partialTick * Mth.wrapDegrees(entity.yHeadRot - entity.yHeadRotO);
        float netHeadYaw = Mth.wrapDegrees(headRot - bodyRot);
        float headPitch = entity.getXRot();
        float age = entity.tickCount + partialTick;
        float size = entity.getScale();
        poseStack.scale(size, size, size);
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - bodyRot));
        poseStack.scale(-1f, -1f, 1f);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0f, -1.501f, 0f);
        // Limb swing and its amount are always 0 here, where vanilla takes them from the entity's
        // walk animation, so arms and legs stay in their rest pose.
        model.setupAnim(entity, 0f, 0f, age, netHeadYaw, headPitch);
        if (!entity.isInvisible()) {
            // NO_OVERLAY is passed even for a hurt entity, where vanilla's overlay coordinates
            // would flash it red.
            model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucent(getTextureLocation(entity))),
                    packedLight, OverlayTexture.NO_OVERLAY, StandInFrames.colour(getTextureLocation(entity)));
        }
        for (RenderLayer<T, M> layer : layers) {
            MultiBufferSource.BufferSource.layer = layer.getClass().getSimpleName();
            layer.render(poseStack, buffer, packedLight, entity, 0f, 0f, partialTick, age, netHeadYaw, headPitch);
        }
        MultiBufferSource.BufferSource.layer = null;
        poseStack.popPose();
    }
}
