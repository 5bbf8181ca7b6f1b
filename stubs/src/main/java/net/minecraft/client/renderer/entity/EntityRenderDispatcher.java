/* Stand-in for Minecraft 1.21.1 (not the real class): finds a player's renderer by skin model and draws it. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** Stand-in hook: another mod's stand-in may draw an entity instead (true when it did); Epic Fight's battle mode. */
    public static StandInOverride override;
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);

    public EntityRenderDispatcher() {
        for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
            playerRenderers.put(model, new PlayerRenderer(itemInHandRenderer, model == PlayerSkin.Model.SLIM));
        }
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() {
        return playerRenderers;
    }

    /** Only players have renderers here; anything else answers null. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return entity instanceof AbstractClientPlayer player
                ? (EntityRenderer<? super T>) playerRenderers.get(player.getSkin().model()) : null;
    }

    /** Turns name tags to the camera in vanilla; there are none here. */
    public void overrideCameraOrientation(Quaternionf cameraOrientation) {
    }

    /** There are no shadows here. */
    public void setRenderShadow(boolean renderShadow) {
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate((float) x, (float) y, (float) z);
        if (override == null || !override.render(entity, partialTicks, poseStack, buffer, packedLight)) {
            renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
        }
        poseStack.popPose();
    }

    /** Stand-in: see {@link #override}. */
    public interface StandInOverride {
        boolean render(Entity entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight);
    }
}
