package com.belderen.enhancedequipmentdisplay.client;

import com.belderen.enhancedequipmentdisplay.client.compat.TaczCategories;
import com.belderen.enhancedequipmentdisplay.client.compat.TwoHandedCompat;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.render.OffHandShield;
import com.belderen.enhancedequipmentdisplay.core.Placement;
import com.belderen.enhancedequipmentdisplay.network.EquipmentEntry;
import com.belderen.enhancedequipmentdisplay.network.SyncEquipmentPayload;
import com.belderen.enhancedequipmentdisplay.server.EquipmentSyncTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * What players are carrying, from this client's point of view.
 * <p>
 * The local player's own hotbar and off-hand are read directly from the
 * client-side inventory. Everyone else arrives over {@link SyncEquipmentPayload}.
 * <p>
 * Placements are computed once and cached; the cache is reused until the
 * loadout, the held slot, the off-hand or the config changes.
 */
public final class ClientEquipmentCache {
    /**
     * Hotbar slots are 0 to 8. The off-hand is carried under slot 40, outside this range, so it
     * never collides with a hotbar entry.
     */
    private static final int HOTBAR_SIZE = 9;

    private static final Map<Integer, List<EquipmentEntry>> SYNCED = new ConcurrentHashMap<>();

    // The hotbar slot each synced player currently holds, so the held item is
    // not drawn on the rig.
    private static final Map<Integer, Integer> HELD_SLOT = new ConcurrentHashMap<>();

    /**
     * Per-entity layout cache. It is dropped on accept and forget, so the next placementsFor call
     * recomputes it whatever the stamps say.
     */
    private static final Map<Integer, Cached> PLACEMENTS = new ConcurrentHashMap<>();

    // Local-player scan state, so we only rebuild when something actually changed.
    private static int localEntityId = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE means no scan has happened yet, so the first call always takes the slow
     * path.
     */
    private static int localScanTick = Integer.MIN_VALUE;
    private static int localInventoryStamp;
    private static int localOffhandHash;
    private static List<EquipmentEntry> localEntries = List.of();

    /** Cache key plus the placements it produced. */
    private record Cached(int revision, int dataStamp, int handStamp, List<Placement> placements) { }

    /**
     * Each payload replaces the entries and held slot wholesale. The cached layout is removed, not
     * compared, so the new loadout is always laid out again.
     */
    public static void accept(SyncEquipmentPayload payload) {
        SYNCED.put(payload.entityId(), payload.entries());
        HELD_SLOT.put(payload.entityId(), payload.heldSlot());
        PLACEMENTS.remove(payload.entityId());
    }

    /** Drop everything, e.g. when leaving a world. */
    public static void clear() {
        SYNCED.clear();
        HELD_SLOT.clear();
        PLACEMENTS.clear();
        // Resetting the entity id forces a full rescan in the next world, even if the local player
        // gets the same entity id again.
        localEntityId = Integer.MIN_VALUE;
        localScanTick = Integer.MIN_VALUE;
        localInventoryStamp = 0;
        localOffhandHash = 0;
        localEntries = List.of();
    }

    /** Forget one player when they despawn. */
    public static void forget(int entityId) {
        SYNCED.remove(entityId);
        HELD_SLOT.remove(entityId);
        PLACEMENTS.remove(entityId);
    }

    public static List<EquipmentEntry> entriesFor(AbstractClientPlayer player) {
        if (isLocal(player)) return localEntriesFor(player);
        List<EquipmentEntry> synced = SYNCED.get(player.getId());
        // Nothing has arrived for this player yet — show an empty rig rather
        // than a guess.
        return synced != null ? synced : List.of();
    }

    /** -2 means we know nothing about the held slot. Zero is a real slot and
     *  must not stand in for "unknown". */
    private static int heldSlotFor(AbstractClientPlayer player) {
        // The local player's selected slot is read live, always 0 to 8, never the -2 unknown
        // value.
        if (isLocal(player)) return player.getInventory().selected;
        Integer held = HELD_SLOT.get(player.getId());
        return held != null ? held : -2;
    }

    public static List<Placement> placementsFor(AbstractClientPlayer player) {
        List<EquipmentEntry> entries = entriesFor(player);
        int heldSlot = heldSlotFor(player);
        ItemStack offhand = offHandOf(entries);
        // Every player keeps their own arrangement: ours comes from disk, a
        // remote player's from their own sync.
        VisualConfig config = RemoteVisualConfigs.forPlayer(player);

        // Same off-hand rule as the renderer, so the rig and the hand agree on
        // whether the off-hand item is shown in the hand.
        boolean hiddenByWeapon = config.showHiddenOffhand && TwoHandedCompat.hidesOffHand(player);
        // Empty counts as visible. Otherwise the item is hidden when a two-handed weapon hides it
        // (only if the config allows), when it rides on the back, or when it is a gun.
        boolean offhandVisible = offhand.isEmpty()
                || !(hiddenByWeapon || OffHandShield.ridesOnBack(player, offhand)
                || TaczCategories.isGun(offhand));

        // Nothing that feeds the layout has moved, so nothing in it has to be
        // recomputed. The hand is stamped separately from the hotbar.
        boolean local = isLocal(player);
        // The local stamps are only current because entriesFor, called at the top of this method,
        // has just refreshed them. Keep that call first.
        int inventoryStamp = local ? localInventoryStamp : stampOf(entries);
        int offhandHash = local ? localOffhandHash : ItemStack.hashItemAndComponents(offhand);
        // Equal stamps are taken as unchanged. For example, inventory stamp 1 with held slot 3
        // gives 1 * 31 + 3 = 34.
        int dataStamp = inventoryStamp * 31 + heldSlot;
        // The same item gets a different stamp when visibility flips: visible gives 961 + hash,
        // hidden gives 527 + hash.
        int handStamp = (offhandVisible ? 31 : 17) * 31 + offhandHash;
        Cached cached = PLACEMENTS.get(player.getId());
        if (cached != null && cached.revision == config.stamp()
                && cached.dataStamp == dataStamp && cached.handStamp == handStamp) {
            return cached.placements;
        }
        List<Placement> placed = PlacementEngine.compute(
                config, hotbarOf(entries), heldSlot, offhand, offhandVisible);
        PLACEMENTS.put(player.getId(), new Cached(
                config.stamp(), dataStamp, handStamp, placed));
        return placed;
    }

    private static boolean isLocal(AbstractClientPlayer player) {
        return Minecraft.getInstance().player == player;
    }

    private static List<EquipmentEntry> localEntriesFor(AbstractClientPlayer player) {
        // Fast path: scan the inventory at most once per tick.
        if (player.getId() == localEntityId && player.tickCount == localScanTick) {
            return localEntries;
        }
        int stamp = stampLocalInventory(player);
        // Recorded even when nothing changed, so later calls this tick skip hashing.
        localScanTick = player.tickCount;
        if (player.getId() == localEntityId && stamp == localInventoryStamp) {
            return localEntries;
        }

        Inventory inventory = player.getInventory();
        List<EquipmentEntry> out = new ArrayList<>(HOTBAR_SIZE);
        for (int slot = 0; slot < HOTBAR_SIZE && slot < inventory.items.size(); slot++) {
            ItemStack stack = inventory.items.get(slot);
            if (!stack.isEmpty()) out.add(new EquipmentEntry(slot, stack));
        }
        // The off-hand rides along in slot 40; offHandOf and hotbarOf split it
        // back out.
        ItemStack offhand = HandItems.offHand(player);
        if (!offhand.isEmpty()) out.add(new EquipmentEntry(EquipmentSyncTracker.OFFHAND_SLOT, offhand));

        localEntityId = player.getId();
        localInventoryStamp = stamp;
        localOffhandHash = ItemStack.hashItemAndComponents(offhand);
        // This is an immutable list shared by every caller until the next rebuild.
        localEntries = List.copyOf(out);
        return localEntries;
    }

    /** Cheap identity of the loadout: a change here is what invalidates the
     *  entries, and through them the layout. */
    private static int stampLocalInventory(AbstractClientPlayer player) {
        Inventory inventory = player.getInventory();
        int hash = 1;
        for (int slot = 0; slot < HOTBAR_SIZE && slot < inventory.items.size(); slot++) {
            ItemStack stack = inventory.items.get(slot);
            if (!stack.isEmpty()) {
                // This mixes the same values in the same order as stampOf does over localEntries:
                // non-empty hotbar by slot, then the off-hand as 40. Both stamps therefore agree
                // for the same loadout.
                hash = 31 * hash + slot;
                hash = 31 * hash + ItemStack.hashItemAndComponents(stack);
            }
        }
        ItemStack offhand = HandItems.offHand(player);
        if (!offhand.isEmpty()) {
            hash = 31 * hash + EquipmentSyncTracker.OFFHAND_SLOT;
            hash = 31 * hash + ItemStack.hashItemAndComponents(offhand);
        }
        return hash;
    }

    /** The off-hand item carried in the entries (slot 40), or empty. */
    private static ItemStack offHandOf(List<EquipmentEntry> entries) {
        for (EquipmentEntry entry : entries) {
            // If several entries claim slot 40, the first one wins.
            if (entry.slot() == EquipmentSyncTracker.OFFHAND_SLOT) return entry.stack();
        }
        return ItemStack.EMPTY;
    }

    /** The hotbar loadout on its own, without the off-hand riding in it. */
    private static List<EquipmentEntry> hotbarOf(List<EquipmentEntry> entries) {
        // Each call returns a new mutable list.
        List<EquipmentEntry> out = new ArrayList<>(entries.size());
        for (EquipmentEntry entry : entries) {
            if (entry.slot() != EquipmentSyncTracker.OFFHAND_SLOT) out.add(entry);
        }
        return out;
    }

    /**
     * Order-sensitive: the same items listed in a different order give a different stamp.
     */
    private static int stampOf(List<EquipmentEntry> entries) {
        int hash = 1;
        for (EquipmentEntry entry : entries) {
            hash = 31 * hash + entry.slot();
            hash = 31 * hash + ItemStack.hashItemAndComponents(entry.stack());
        }
        return hash;
    }

    private ClientEquipmentCache() {}
}
