/* Stand-in for TACZ (not the real class): draws the guns a player carries but does not hold on the back. */
package com.tacz.guns.client.renderer.other;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.tacz.guns.api.item.IGun;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInMixins;

public final class HumanoidOffhandRender {
    /** Called by the player renderer with the stack at the player's feet. */
    public static void renderGun(LivingEntity entity, PoseStack poseStack, MultiBufferSource buffers, int light) {
        if (StandInMixins.head(HumanoidOffhandRender.class, "renderGun", entity, poseStack, buffers, light)) return;
        if (!(entity instanceof Player player)) return;
        Inventory inventory = player.getInventory();
        int drawn = 0;
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (slot == inventory.selected || IGun.getIGunOrNull(stack) == null) continue;
            MultiBufferSource.BufferSource.layer = "HumanoidOffhandRender";
            poseStack.pushPose();
            // Turned with the body, then on the back, slung across it, one gun behind the other.
            poseStack.mulPose(Axis.YP.rotationDegrees(180f - player.yBodyRot));
            poseStack.translate(0f, 1.05f, 0.2f + 0.05f * drawn++);
            poseStack.mulPose(Axis.ZP.rotationDegrees(45f));
            Minecraft.getInstance().getItemRenderer().renderStatic(player, stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poseStack, buffers,
                    player.level(), light, OverlayTexture.NO_OVERLAY, player.getId());
            poseStack.popPose();
        }
        MultiBufferSource.BufferSource.layer = null;
    }

    private HumanoidOffhandRender() {
    }
}
