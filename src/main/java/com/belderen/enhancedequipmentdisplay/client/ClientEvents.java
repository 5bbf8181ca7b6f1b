package com.belderen.enhancedequipmentdisplay.client;

import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.EquipmentConfigScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Client-side only; the class is registered on the event bus by this annotation.
 */
@EventBusSubscriber(modid = "enhancedequipmentdisplay", value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Drain the queue every tick so presses do not stack up and fire all
        // at once later.
        while (KeyBinds.OPEN_CONFIG.consumeClick()) {
            // Presses made while a screen is open or outside a world are consumed and discarded,
            // not deferred.
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new EquipmentConfigScreen(null));
            }
        }
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // This runs before the upload, so whatever it changes in our config is part of what is
        // sent.
        VisualConfig.get().syncIntegrationGroups();
        // Send our own arrangement so other players can see it.
        RemoteVisualConfigs.upload();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing both caches stops entries or arrangements from one server showing up on the
        // next.
        ClientEquipmentCache.clear();
        RemoteVisualConfigs.clear();
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // In singleplayer the integrated server fires this too, on its own thread; only the
        // client level's entities are cached here.
        if (!event.getLevel().isClientSide) return;
        // This fires for every entity, not only players. Removing an unknown id is a harmless map
        // miss.
        ClientEquipmentCache.forget(event.getEntity().getId());
        // Whoever steps into this entity id next must not inherit this one's
        // arrangement.
        RemoteVisualConfigs.forget(event.getEntity().getId());
    }

    private ClientEvents() {}
}
