/*
 * Swaps the player renderer's plain held-item layer for a subclass that skips the off-hand item
 * when OffHandShield puts the shield on the back. install reaches the renderer's layer list by
 * reflection and replaces only a layer whose class is exactly PlayerItemInHandLayer. Subclasses
 * from other code are left in place and their class name is logged. A reflective or runtime
 * failure is logged as a warning.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class OffHandShieldLayer extends PlayerItemInHandLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public OffHandShieldLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent, Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer());
    }

    @Override
    protected void renderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The main arm always renders. The off arm renders only when its stack does not ride on
        // the back, so a back-mounted shield is skipped here.
        if (arm == entity.getMainArm() || !OffHandShield.ridesOnBack(entity, stack)) {
            super.renderArmWithItem(entity, stack, context, arm, poseStack, buffer, packedLight);
        }
    }

    /**
     * Finds the layer list by type, not by name: it returns the first field declared on
     * LivingEntityRenderer whose type is a List.
     */
    private static Field layerListField() throws NoSuchFieldException {
        for (Field candidate : LivingEntityRenderer.class.getDeclaredFields()) {
            if (List.class.isAssignableFrom(candidate.getType())) {
                return candidate;
            }
        }
        throw new NoSuchFieldException("no layer list on LivingEntityRenderer");
    }

    @SuppressWarnings("unchecked")
    public static void install(PlayerRenderer renderer) {
        try {
            Field field = layerListField();
            field.setAccessible(true);
            List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers =
                    (List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>>) field.get(renderer);
            String foreign = null;
            for (int i = 0; i < layers.size(); i++) {
                RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer = layers.get(i);
                if (!(layer instanceof PlayerItemInHandLayer)) {
                    continue;
                }
                // Only an exact class match is replaced, and the method returns right after the
                // first swap. Subclasses are recorded in foreign instead.
                if (layer.getClass() == PlayerItemInHandLayer.class) {
                    layers.set(i, new OffHandShieldLayer(renderer));
                    return;
                }
                foreign = layer.getClass().getName();
            }
            // Reached only when no exact vanilla layer was found. foreign holds the last subclass
            // seen, or null if there was none.
            WeaponsEquipment.LOGGER.info(
                    "The hand render layer is {}, not vanilla's, so it is left alone: an off-hand shield will "
                            + "stay in the hand rather than on the back.", foreign == null ? "missing" : foreign);
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.warn(
                    "Could not take over the hand render layer; an off-hand shield will stay in the hand", e);
        }
    }
}
