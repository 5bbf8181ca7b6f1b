package com.belderen.enhancedequipmentdisplay.forge.client;

import com.belderen.enhancedequipmentdisplay.client.ClientEquipmentCache;
import com.belderen.enhancedequipmentdisplay.client.RemoteVisualConfigs;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.EquipmentConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge-bus client events: the open-config keystroke, the network lifecycle that scopes the
 * server-synced cache to a connection, and cleanup when entities are removed.
 */
@Mod.EventBusSubscriber(modid = "enhancedequipmentdisplay", value = Dist.CLIENT)
public final class ClientEvents {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases. Handling only END reads the key once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Loops until the call returns false. Each true result opens the screen only when the
        // guard holds; otherwise it is dropped.
        while (KeyBinds.OPEN_CONFIG.m_90859_()) {
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                mc.m_91152_(new EquipmentConfigScreen(null));
            }
        }
    }

    /** On connecting, syncs the integration groups and uploads this client's visual config. */
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Order: integration groups are synced before this client's config is uploaded.
        VisualConfig.get().syncIntegrationGroups();
        RemoteVisualConfigs.upload();
    }

    /** Server-synced equipment must not leak across connections: the ids are entity ids. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientEquipmentCache.clear();
        RemoteVisualConfigs.clear();
    }

    /** Entity ids are reused, so an entry must not outlive its entity. */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // The integrated server fires this too, on its own thread; only client entities are cached.
        if (!event.getLevel().f_46443_) return;
        // Both caches are keyed by the same entity id, so both drop it together.
        ClientEquipmentCache.forget(event.getEntity().m_19879_());
        RemoteVisualConfigs.forget(event.getEntity().m_19879_());
    }

    private ClientEvents() {
    }
}
