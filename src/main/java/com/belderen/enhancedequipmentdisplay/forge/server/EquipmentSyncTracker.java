/*
 * Server-side change detection for held equipment, driven by Forge events. Each check snapshots
 * every player through collect, compares the result with LAST_SENT via unchanged and the selected
 * slot with LAST_HELD, and only on a difference stores both values and sends. Clearing the two
 * maps on login and logout makes the first check after joining always send, while onStartTracking
 * gives a new viewer a fresh snapshot without changing either map.
 */
package com.belderen.enhancedequipmentdisplay.forge.server;

import com.belderen.enhancedequipmentdisplay.forge.config.CommonConfig;
import com.belderen.enhancedequipmentdisplay.forge.network.SyncEquipmentPacket;
import com.belderen.enhancedequipmentdisplay.forge.network.WENetwork;
import com.belderen.enhancedequipmentdisplay.network.EquipmentEntry;
import com.belderen.enhancedequipmentdisplay.network.SyncEquipmentPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-authoritative equipment synchronisation.
 *
 * <p>Periodically inspects each online player's inventory, and whenever the
 * hotbar or offhand contents or the selected hotbar slot change, sends a
 * {@link SyncEquipmentPacket} to that player and every client currently
 * tracking them. A player who starts tracking another player also receives
 * that player's current equipment.
 */
@Mod.EventBusSubscriber(modid = "enhancedequipmentdisplay")
public final class EquipmentSyncTracker {

    /**
     * Holds, per UUID, the last list and selected slot that were broadcast; both are written
     * together just before a send, and a missing entry forces the next check to send.
     */
    private static final Map<UUID, List<EquipmentEntry>> LAST_SENT = new HashMap<>();
    private static final Map<UUID, Integer> LAST_HELD = new HashMap<>();

    private EquipmentSyncTracker() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!CommonConfig.SYNC_ENABLED.get()) {
            return;
        }

        MinecraftServer server = event.getServer();
        int interval = CommonConfig.SYNC_INTERVAL_TICKS.get();
        // The config range keeps the interval at 1 or more, so the modulo never divides by zero.
        // With 10, only values of server.m_129921_() such as 0, 10 and 20 continue.
        if (server.m_129921_() % interval != 0) {
            return;
        }

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            List<EquipmentEntry> current = collect(player);
            int held = player.m_150109_().f_35977_;
            List<EquipmentEntry> previous = LAST_SENT.get(player.m_20148_());
            Integer previousHeld = LAST_HELD.get(player.m_20148_());

            // Skips only when a snapshot exists, every entry matches and the stored slot equals
            // the current one. Switching from slot 2 to an empty slot 5 changes only held, and
            // that still sends.
            if (unchanged(previous, current) && previousHeld != null && previousHeld == held) {
                continue;
            }

            LAST_SENT.put(player.m_20148_(), current);
            LAST_HELD.put(player.m_20148_(), held);
            WENetwork.channel().send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new SyncEquipmentPacket(new SyncEquipmentPayload(
                    player.m_19879_(), held, current)));
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!CommonConfig.SYNC_ENABLED.get()) {
            return;
        }
        if (event.getTarget() instanceof ServerPlayer target
            && event.getEntity() instanceof ServerPlayer viewer) {
            // Only this viewer is told, so LAST_SENT and LAST_HELD stay as they were for the
            // broadcast check.
            WENetwork.channel().send(PacketDistributor.PLAYER.with(() -> viewer),
                new SyncEquipmentPacket(new SyncEquipmentPayload(
                    target.m_19879_(), target.m_150109_().f_35977_, collect(target))));
        }
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LAST_SENT.remove(player.m_20148_());
            LAST_HELD.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_SENT.remove(event.getEntity().m_20148_());
        LAST_HELD.remove(event.getEntity().m_20148_());
    }

    public static final int HOTBAR_SIZE = 9;
    public static final int OFFHAND_SLOT = 40; // offhand

    /** Non-empty hotbar stacks (up to the configured limit), then the offhand stack, each copied with count 1. */
    private static List<EquipmentEntry> collect(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        // The cap never exceeds the hotbar: maxItems 12 gives a limit of 9, while maxItems 3 keeps
        // only the first three non-empty hotbar stacks.
        int limit = Math.min(CommonConfig.MAX_SYNCED_ITEMS.get(), HOTBAR_SIZE);
        List<EquipmentEntry> out = new ArrayList<>(limit);
        // Only the hotbar slots (0–8).
        for (int i = 0; i < HOTBAR_SIZE && i < inv.f_35974_.size() && out.size() < limit; i++) {
            ItemStack stack = inv.f_35974_.get(i);
            if (!stack.m_41619_()) {
                // Entries keep their real slot index, so gaps survive: items in slots 0 and 2 plus
                // an offhand item give slots 0, 2 and 40.
                out.add(new EquipmentEntry(i, stack.m_255036_(1)));
            }
        }
        // The offhand entry is added outside the limit, so the list can hold limit + 1 entries. An
        // empty offhand list falls back to ItemStack.f_41583_, which then goes through the same
        // m_41619_ test as the hotbar.
        ItemStack off = inv.f_35976_.isEmpty() ? ItemStack.f_41583_ : inv.f_35976_.get(0);
        if (!off.m_41619_()) {
            out.add(new EquipmentEntry(OFFHAND_SLOT, off.m_255036_(1)));
        }
        return out;
    }

    private static boolean unchanged(List<EquipmentEntry> previous, List<EquipmentEntry> current) {
        // A null previous list or a different length reports a change without looking at entries;
        // otherwise entries are compared pairwise by position using sameItem.
        if (previous == null || previous.size() != current.size()) {
            return false;
        }
        for (int i = 0; i < current.size(); i++) {
            if (!current.get(i).sameItem(previous.get(i))) {
                return false;
            }
        }
        return true;
    }
}
