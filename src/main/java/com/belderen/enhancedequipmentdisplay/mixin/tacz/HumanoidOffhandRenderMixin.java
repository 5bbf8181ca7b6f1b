package com.belderen.enhancedequipmentdisplay.mixin.tacz;

import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stop TaCZ rendering guns onto the body while we are active. */
@Mixin(targets = "com.tacz.guns.client.renderer.other.HumanoidOffhandRender", remap = false)
public class HumanoidOffhandRenderMixin {

    /**
     * Cancels `HumanoidOffhandRender.renderGun` while the mod is enabled, leaving
     * the body to us.
     */
    @Inject(method = "renderGun", at = @At("HEAD"), cancellable = true)
    private static void enhancedequipmentdisplay$leaveTheBodyToUs(
            LivingEntity entity, PoseStack poseStack, MultiBufferSource buffers,
            int light, CallbackInfo callback) {
        // Config is read on every call, so toggling enabled affects TaCZ's next renderGun call
        // without re-injecting.
        if (VisualConfig.get().enabled) {
            // Skips the whole target method. remap is false because the target belongs to another
            // mod.
            callback.cancel();
        }
    }
}
