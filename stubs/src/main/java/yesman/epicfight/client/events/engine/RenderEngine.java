/* Stand-in for Epic Fight (not the real class): Epic Fight's client renderers: the patched ones (built with the
   host's renderers, then offered to MODIFY_PATCHED_ENTITY), the first-person one and the item renderers. */
package yesman.epicfight.client.events.engine;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
import yesman.epicfight.client.renderer.FirstPersonRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();
    private final Map<EntityType<?>, Object> renderers = new HashMap<>();
    private final RenderItemBase itemRenderer = new RenderItemBase();
    private FirstPersonRenderer firstPersonRenderer;

    public static RenderEngine getInstance() { return INSTANCE; }

    public FirstPersonRenderer getFirstPersonRenderer() { return firstPersonRenderer; }

    public RenderItemBase getItemRenderer(ItemStack stack) { return itemRenderer; }

    /** Stand-in: Epic Fight's client start: its renderers are built after the host's, and it draws players in battle mode. */
    public static void standInInstall(IEventBus modBus) {
        modBus.addListener(EntityRenderersEvent.AddLayers.class, event -> INSTANCE.standInBuild());
        EntityRenderDispatcher.override = INSTANCE::standInRender;
    }

    /** Stand-in: builds the patched renderers and lets mods change them. */
    public void standInBuild() {
        renderers.clear();
        renderers.put(EntityType.PLAYER, new PatchedLivingEntityRenderer());
        firstPersonRenderer = new FirstPersonRenderer();
        EpicFightClientEventHooks.Registry.MODIFY_PATCHED_ENTITY.post(new RegisterPatchedRenderersEvent.ModifyEntity(renderers));
    }

    /**
     * Stand-in: draws a player in battle mode; false otherwise. The camera player in first person with no screen open
     * (a frame, not a screen's preview) gets the first-person renderer.
     */
    @SuppressWarnings("unchecked")
    public boolean standInRender(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!(entity instanceof AbstractClientPlayer player)) return false;
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        Minecraft mc = Minecraft.getInstance();
        boolean firstPerson = mc.getCameraEntity() == player && mc.options.getCameraType().isFirstPerson() && mc.screen == null;
        Object renderer = firstPerson ? firstPersonRenderer : renderers.get(EntityType.PLAYER);
        if (!patch.overrideRender() || !(renderer instanceof PatchedLivingEntityRenderer patched)
                || !(mc.getEntityRenderDispatcher().getRenderer(player) instanceof LivingEntityRenderer<?, ?> vanilla)) return false;
        try {
            java.lang.reflect.Field layers = LivingEntityRenderer.class.getDeclaredField("layers");
            layers.setAccessible(true);
            patched.standInRender(player, patch, (LivingEntityRenderer<AbstractClientPlayer, ?>) vanilla,
                    (List<? extends RenderLayer<?, ?>>) layers.get(vanilla), partialTick, poseStack, buffer, packedLight);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Stand-in: the `battle <player> on|off` command, on the client's copy of the player. */
    public static void standInBattle(String name, boolean on) {
        for (AbstractClientPlayer player : Minecraft.getInstance().level.players()) {
            if (player.getScoreboardName().equals(name)) {
                EpicFightCapabilities.getPlayerPatch(player).standInSetBattleMode(on);
                return;
            }
        }
        throw new IllegalArgumentException("no player " + name);
    }

    private RenderEngine() {
    }
}
