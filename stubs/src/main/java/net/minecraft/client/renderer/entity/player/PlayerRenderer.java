/* Stand-in for Minecraft 1.21.1 (not the real class): the player renderer of one skin model, item-in-hand layer first. */
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.other.HumanoidOffhandRender;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** Stand-in constructor. */
    public PlayerRenderer(ItemInHandRenderer itemInHandRenderer, boolean slim) {
        super(new PlayerModel<>(slim));
        // Vanilla adds armour, cape, elytra and more layers; this is the only one added here.
        addLayer(new PlayerItemInHandLayer<>(this, itemInHandRenderer));
    }

    /** Then TACZ's guns on the body, when TACZ is loaded. */
    @Override
    public void render(AbstractClientPlayer entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight) {
        // Vanilla first sets arm poses and crouching on the model; nothing sets them here.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        if (ModList.get() != null && ModList.get().isLoaded("tacz")) HumanoidOffhandRender.renderGun(entity, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer entity) {
        return entity.getSkin().texture();
    }

    @Override
    protected void scale(AbstractClientPlayer entity, PoseStack poseStack, float partialTick) {
        poseStack.scale(0.9375f, 0.9375f, 0.9375f);
    }
}
