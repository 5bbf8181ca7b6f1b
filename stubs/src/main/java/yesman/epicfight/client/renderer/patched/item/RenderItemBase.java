/* Stand-in for Epic Fight (not the real class): draws a held item at the hand joint's pose. */
package yesman.epicfight.client.renderer.patched.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class RenderItemBase {
    public void renderItemInHand(ItemStack stack, PlayerPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses,
                                 MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        Player player = entitypatch.getOriginal();
        boolean left = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.LEFT);
        HumanoidArmature armature = (HumanoidArmature) entitypatch.getArmature();
        Joint joint = left ? armature.toolL : armature.toolR;
        poseStack.pushPose();
        // The hand joint, turned to the vanilla model's axes (x and y flipped), then the item pointing forward.
        MathUtils.mulStack(poseStack, new OpenMatrix4f().scale(new Vec3f(-1f, -1f, 1f)).mulFront(poses[joint.getId()]));
        poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
        poseStack.mulPose(Axis.YP.rotationDegrees(180f));
        poseStack.translate((left ? -1 : 1) / 16f, 0.125f, 0f);
        Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer().renderItem(player, stack,
                left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, left, poseStack,
                buffer, packedLight);
        poseStack.popPose();
    }
}
