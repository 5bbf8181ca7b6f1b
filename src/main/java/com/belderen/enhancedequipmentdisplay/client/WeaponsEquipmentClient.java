/*
 * Client-only entry point that wires the display features into the game. The constructor installs
 * the Epic Fight hooks, sets the network handlers that apply incoming equipment and config
 * payloads to client caches, and registers the config screen. Static bus subscribers then load the
 * visual config at client setup, register the config key, and add the equipment and shield layers
 * to each player renderer.
 */
package com.belderen.enhancedequipmentdisplay.client;

import com.belderen.enhancedequipmentdisplay.client.compat.EpicFightCompat;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.EquipmentConfigScreen;
import com.belderen.enhancedequipmentdisplay.client.render.OffHandShieldLayer;
import com.belderen.enhancedequipmentdisplay.client.render.VisualEquipmentLayer;
import com.belderen.enhancedequipmentdisplay.network.WENetwork;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "enhancedequipmentdisplay", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "enhancedequipmentdisplay", value = Dist.CLIENT)
public class WeaponsEquipmentClient {

    public WeaponsEquipmentClient(ModContainer container, IEventBus modEventBus) {
        // Only installs when Epic Fight is present; the epicfight.*
        // classes are touched solely from the branch that proves they load.
        EpicFightCompat.install(modEventBus);

        // Payload handlers are called from the network side, so enqueueWork defers the cache
        // update to the client main thread instead of touching the cache where the packet was
        // decoded.
        WENetwork.clientSyncHandler = (payload, context) ->
                context.enqueueWork(() -> ClientEquipmentCache.accept(payload));
        WENetwork.clientConfigHandler = (payload, context) ->
                context.enqueueWork(() -> RemoteVisualConfigs.accept(payload));
        container.registerExtensionPoint(IConfigScreenFactory.class, (modContainer, parent) -> new EquipmentConfigScreen(parent));
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup events may run in parallel with other mods, so the config load is queued to
        // the main thread.
        event.enqueueWork(VisualConfig::load);
    }

    @SubscribeEvent
    static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KeyBinds.OPEN_CONFIG);
    }

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin model has its own player renderer (for example wide and slim arms), so every
        // one gets the layers. The instanceof check skips any renderer that is not a
        // PlayerRenderer.
        for (PlayerSkin.Model skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new VisualEquipmentLayer(renderer));
                OffHandShieldLayer.install(renderer);
            }
        }
    }
}
