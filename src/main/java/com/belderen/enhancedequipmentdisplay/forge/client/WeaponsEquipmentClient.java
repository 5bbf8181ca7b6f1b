package com.belderen.enhancedequipmentdisplay.forge.client;

import com.belderen.enhancedequipmentdisplay.client.ClientEquipmentCache;
import com.belderen.enhancedequipmentdisplay.client.RemoteVisualConfigs;
import com.belderen.enhancedequipmentdisplay.client.compat.EpicFightCompat;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.EquipmentConfigScreen;
import com.belderen.enhancedequipmentdisplay.client.render.OffHandShieldLayer;
import com.belderen.enhancedequipmentdisplay.client.render.VisualEquipmentLayer;
import com.belderen.enhancedequipmentdisplay.forge.client.compat.epicfight.EpicFightHook;
import com.belderen.enhancedequipmentdisplay.forge.network.UploadVisualConfigPacket;
import com.belderen.enhancedequipmentdisplay.forge.network.WENetwork;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Mod-bus client setup: registers the keybind, loads the visual config, adds the equipment layers
 * to every player renderer, wires the client networking handlers, registers the config screen and,
 * when Epic Fight is installed, hooks into its renderers.
 */
@Mod.EventBusSubscriber(modid = "enhancedequipmentdisplay", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WeaponsEquipmentClient {

    /**
     * Called from the mod constructor, before any connection exists. Network code reaches the
     * client caches only through these fields, so they are assigned first.
     */
    public static void init(IEventBus modBus) {
        WENetwork.clientSyncHandler = ClientEquipmentCache::accept;
        WENetwork.clientConfigHandler = RemoteVisualConfigs::accept;
        RemoteVisualConfigs.uploader = payload ->
                WENetwork.channel().sendToServer(new UploadVisualConfigPacket(payload));

        // Epic Fight classes are only touched when the mod is loaded.
        if (EpicFightCompat.isLoaded()) {
            // EpicFightHook names Epic Fight classes directly, so it must never be referenced
            // outside a check like this one.
            EpicFightHook.install(modBus);
        }

        // The mod list's config button opens the same screen as the keybind, with the mod list as
        // its parent.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new EquipmentConfigScreen(parent)));
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Setup runs in parallel; the config is loaded on the main thread.
        event.enqueueWork(VisualConfig::load);
    }

    @SubscribeEvent
    static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The mapping is built statically in KeyBinds but only takes effect once registered in
        // this event.
        event.register(KeyBinds.OPEN_CONFIG);
    }

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Non-player renderers in the skin map fail the instanceof test and are skipped.
        for (String skin : event.getSkins()) {
            // Every player skin renderer, wide and slim.
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                // Each renderer gets its own layer bound to its own model.
                renderer.m_115326_(new VisualEquipmentLayer(renderer));
                OffHandShieldLayer.install(renderer);
            }
        }
    }

    private WeaponsEquipmentClient() {
    }
}
