/*
 * Every configured number of server ticks, each online player's non-empty hotbar slots and offhand
 * are collected into single-count entries. The result is compared, together with the selected
 * hotbar index, against what was last sent for that player. Only when either differs is the
 * payload sent to the player and everyone tracking them. The two UUID-keyed maps hold that
 * last-sent state, and login and logout clear it. A viewer who starts tracking a player gets a
 * direct snapshot, which leaves the maps untouched.
 */
package com.belderen.enhancedequipmentdisplay.server;

import com.belderen.enhancedequipmentdisplay.config.CommonConfig;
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
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Gathers each player's synced equipment (hotbar slots + offhand) from the server inventory,
 * change-detects them, and sends a {@link SyncEquipmentPayload} to everyone tracking that player
 * and to the player themselves whenever their equipment changes, or to a new tracker when it starts tracking.
 */
@EventBusSubscriber(modid = "enhancedequipmentdisplay")
public final class EquipmentSyncTracker
{
    /**
     * Last list broadcast per player, compared entry by entry to decide whether a new send is
     * needed.
     */
    private static final Map<UUID, List<EquipmentEntry>> LAST_SENT = new HashMap<>();
    /**
     * Selected hotbar index sent with that list, so switching slots alone also triggers a send.
     */
    private static final Map<UUID, Integer> LAST_HELD = new HashMap<>();

    public static final int HOTBAR_SIZE = 9;
    /**
     * Slot number given to the offhand entry, keeping it apart from hotbar slots 0-8.
     */
    public static final int OFFHAND_SLOT = 40;

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event)
    {
        if (!CommonConfig.SYNC_ENABLED.get())
        {
            return;
        }
        final MinecraftServer server = event.getServer();
        final int interval = CommonConfig.SYNC_INTERVAL_TICKS.get();
        // With an interval of 20, only ticks 0, 20, 40 and so on do any work.
        if (server.getTickCount() % interval != 0)
        {
            return;
        }
        for (final ServerPlayer player : server.getPlayerList().getPlayers())
        {
            final List<EquipmentEntry> current = collect(player);
            final int held = player.getInventory().selected;
            final List<EquipmentEntry> prev = LAST_SENT.get(player.getUUID());
            final Integer prevHeld = LAST_HELD.get(player.getUUID());
            // A missing prevHeld means nothing was sent since login, so even an empty hotbar is
            // broadcast once.
            if (unchanged(prev, current) && prevHeld != null && prevHeld == held)
            {
                continue;
            }
            // Stored before sending, so the next interval compares against exactly this list.
            LAST_SENT.put(player.getUUID(), current);
            LAST_HELD.put(player.getUUID(), held);
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new SyncEquipmentPayload(player.getId(), held, current));
        }
    }

    @SubscribeEvent
    public static void onStartTracking(final PlayerEvent.StartTracking event)
    {
        if (!CommonConfig.SYNC_ENABLED.get())
        {
            return;
        }
        if (!(event.getTarget() instanceof ServerPlayer target))
        {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer viewer))
        {
            return;
        }
        // Sent only to the new viewer and not recorded, so change detection for other trackers is
        // unaffected.
        PacketDistributor.sendToPlayer(viewer,
                new SyncEquipmentPayload(target.getId(), target.getInventory().selected, collect(target)));
    }

    @SubscribeEvent
    public static void onLoggedIn(final PlayerEvent.PlayerLoggedInEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            // Clearing the state forces a full send at the next interval tick after joining.
            LAST_SENT.remove(player.getUUID());
            LAST_HELD.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event)
    {
        LAST_SENT.remove(event.getEntity().getUUID());
        LAST_HELD.remove(event.getEntity().getUUID());
    }

    private static List<EquipmentEntry> collect(final ServerPlayer player)
    {
        final Inventory inventory = player.getInventory();
        // Empty slots do not count toward the cap. With a limit of 3 and slots 0, 2, 4 and 6
        // filled, only 0, 2 and 4 are kept.
        final int cap = Math.min(CommonConfig.MAX_SYNCED_ITEMS.get(), HOTBAR_SIZE);
        final List<EquipmentEntry> out = new ArrayList<>(cap);

        // Main hotbar: slots 0-8.
        for (int slot = 0; slot < HOTBAR_SIZE && slot < inventory.items.size() && out.size() < cap; slot++)
        {
            final ItemStack stack = inventory.items.get(slot);
            if (!stack.isEmpty())
            {
                // Count 1 keeps the stack size out of the payload, and the copy is not affected by
                // later changes to the live inventory.
                out.add(new EquipmentEntry(slot, stack.copyWithCount(1)));
            }
        }
        // Offhand: inventory slot 40.
        final ItemStack offhand = inventory.offhand.isEmpty() ? ItemStack.EMPTY : inventory.offhand.get(0);
        // The offhand is added after the hotbar cap is reached, so the list can hold one more
        // entry than the cap.
        if (!offhand.isEmpty())
        {
            out.add(new EquipmentEntry(OFFHAND_SLOT, offhand.copyWithCount(1)));
        }
        return out;
    }

    private static boolean unchanged(final List<EquipmentEntry> prev, final List<EquipmentEntry> current)
    {
        // No previous list, or a different length, always counts as changed.
        if (prev == null || prev.size() != current.size())
        {
            return false;
        }
        // Comparison is by position, which works because collect always emits entries in ascending
        // slot order.
        for (int i = 0; i < current.size(); i++)
        {
            if (!current.get(i).sameItem(prev.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    private EquipmentSyncTracker() {}
}
