/* Stand-in for Epic Fight (not the real class): draws a player in battle mode: the model at the joints' poses, then
   the patched layers standing in for its vanilla renderer's layers, then the custom layers. */
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.StandInFrames;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.renderer.patched.layer.PatchedItemInHandLayer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class PatchedLivingEntityRenderer {
    /** Patched layers by the vanilla layer class they stand in for, drawn when the vanilla renderer has that layer. */
    protected final Map<Class<?>, PatchedLayer<?, ?, ?, ?>> patchedLayers = new LinkedHashMap<>();
    /** The classes whose patched layer is drawn even when the vanilla renderer has no such layer. */
    protected final Set<Class<?>> always = new HashSet<>();
    protected final List<PatchedLayer<?, ?, ?, ?>> customLayers = new ArrayList<>();

    /** Stand-in constructor: vanilla's item-in-hand layer has Epic Fight's. */
    public PatchedLivingEntityRenderer() {
        patchedLayers.put(PlayerItemInHandLayer.class, new PatchedItemInHandLayer());
    }

    public void addPatchedLayerAlways(Class<?> originalLayerClass, PatchedLayer<?, ?, ?, ?> layer) {
        patchedLayers.put(originalLayerClass, layer);
        always.add(originalLayerClass);
    }

    public void addCustomLayer(PatchedLayer<?, ?, ?, ?> layer) {
        customLayers.add(layer);
    }

    /** Stand-in: draws the player (feet at the stack's origin) through the layers of its vanilla renderer. */
    public void standInRender(AbstractClientPlayer player, PlayerPatch<?> patch, LivingEntityRenderer<AbstractClientPlayer, ?> vanilla,
                              List<? extends RenderLayer<?, ?>> vanillaLayers, float partialTick, PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight) {
        float bodyRot = player.yBodyRotO + partialTick * Mth.wrapDegrees(player.yBodyRot - player.yBodyRotO);
        float headRot = player.yHeadRotO + partialTick * Mth.wrapDegrees(player.yHeadRot - player.yHeadRotO);
        OpenMatrix4f[] poses = patch.standInPoses();
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - bodyRot));
        poseStack.scale(0.9375f, 0.9375f, 0.9375f);
        drawModel(player, patch, vanilla, poses, poseStack, buffer, packedLight);
        Map<Class<?>, RenderLayer<?, ?>> present = new LinkedHashMap<>();
        for (RenderLayer<?, ?> layer : vanillaLayers) present.putIfAbsent(layer.getClass(), layer);
        Map<PatchedLayer<?, ?, ?, ?>, RenderLayer<?, ?>> drawn = new LinkedHashMap<>();
        patchedLayers.forEach((type, layer) -> {
            if (present.containsKey(type) || always.contains(type)) drawn.put(layer, present.get(type));
        });
        for (PatchedLayer<?, ?, ?, ?> layer : layersAfter()) drawn.put(layer, null);
        drawn.forEach((layer, original) -> {
            MultiBufferSource.BufferSource.layer = layer.getClass().getSimpleName();
            layer.standInRender(patch, original, poseStack, buffer, packedLight, poses, Mth.wrapDegrees(headRot - bodyRot),
                    player.getXRot(), partialTick);
        });
        MultiBufferSource.BufferSource.layer = null;
        poseStack.popPose();
    }

    /** The custom layers (none in first person). */
    protected List<PatchedLayer<?, ?, ?, ?>> layersAfter() {
        return customLayers;
    }

    /** Each vanilla box at its joint: joint pose, vanilla axes, then down to where the vanilla pivot sits. */
    protected void drawModel(AbstractClientPlayer player, PlayerPatch<?> patch, LivingEntityRenderer<AbstractClientPlayer, ?> vanilla,
                             OpenMatrix4f[] poses, PoseStack poseStack, MultiBufferSource buffer, int light) {
        if (player.isInvisible() || !(vanilla.getModel() instanceof HumanoidModel<?> model)) return;
        HumanoidArmature armature = (HumanoidArmature) patch.getArmature();
        ResourceLocation texture = vanilla.getTextureLocation(player);
        Map<ModelPart, Joint> bones = Map.of(model.head, armature.head, model.body, armature.chest, model.rightArm, armature.armR,
                model.leftArm, armature.armL, model.rightLeg, armature.thighR, model.leftLeg, armature.thighL);
        for (Map.Entry<ModelPart, Joint> bone : bones.entrySet()) {
            ModelPart part = bone.getKey();
            Joint joint = bone.getValue();
            float[] saved = {part.x, part.y, part.z, part.xRot, part.yRot, part.zRot};
            float drop = OpenMatrix4f.invert(joint.getToOrigin(), null).m31 - (1.5f - part.y / 16f);
            poseStack.pushPose();
            MathUtils.mulStack(poseStack, new OpenMatrix4f().scale(new Vec3f(-1f, -1f, 1f)).mulFront(poses[joint.getId()]));
            poseStack.translate(0f, drop, 0f);
            part.x = part.y = part.z = part.xRot = part.yRot = part.zRot = 0f;
            part.render(poseStack, buffer.getBuffer(RenderType.entityTranslucent(texture)), light, OverlayTexture.NO_OVERLAY,
                    StandInFrames.colour(texture));
            part.x = saved[0]; part.y = saved[1]; part.z = saved[2]; part.xRot = saved[3]; part.yRot = saved[4]; part.zRot = saved[5];
            poseStack.popPose();
        }
    }
}
