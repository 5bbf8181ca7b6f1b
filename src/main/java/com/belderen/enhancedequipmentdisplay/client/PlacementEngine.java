package com.belderen.enhancedequipmentdisplay.client;

import com.belderen.enhancedequipmentdisplay.client.compat.TaczCategories;
import com.belderen.enhancedequipmentdisplay.client.config.CustomKey;
import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.core.Placement;
import com.belderen.enhancedequipmentdisplay.network.EquipmentEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Turns a player's carried equipment into placements.
 * <p>
 * Each item is matched to a gear group; items sharing a pool are numbered in
 * order, and those past the group's count are skipped. Custom items are placed
 * once each.
 */
public final class PlacementEngine {
    /**
     * The order of consideration decides pool numbering. A strapped off-hand goes first, then the
     * hotbar in entry order, then any other off-hand last. An activeSlot of -2 matches no entry,
     * so nothing counts as held.
     */
    public static List<Placement> compute(VisualConfig config, List<EquipmentEntry> entries, int activeSlot, ItemStack offHand, boolean offHandVisible) {
        List<Placement> placements = new ArrayList<>(6);
        // How many members of each pool have been placed so far, so each takes
        // the next position instead of piling onto the first.
        Map<String, Integer> used = new HashMap<>();
        // One instance of each custom item is enough to show.
        Set<String> customsPlaced = new HashSet<>();

        // An off-hand item that is not shown in the hand is placed first and
        // always drawn, whatever the group's count.
        boolean strapsWeapon = !offHandVisible && !offHand.isEmpty() && !TaczCategories.isGun(offHand);
        // Placed first, so it takes position 1 of its pool. mustDraw lets it past the group's
        // count.
        if (strapsWeapon) consider(config, placements, used, customsPlaced, offHand, false, true);

        if (entries != null) {
            for (EquipmentEntry entry : entries) {
                consider(config, placements, used, customsPlaced, entry.stack(), entry.slot() == activeSlot, false);
            }
        }

        // A gun off-hand with offHandVisible false also lands here, with inHand false. A visible
        // off-hand is marked inHand, like the held hotbar item.
        if (!strapsWeapon) consider(config, placements, used, customsPlaced, offHand, offHandVisible, false);

        return placements;
    }

    private static void consider(VisualConfig config, List<Placement> placements,
                                 Map<String, Integer> used, Set<String> customsPlaced,
                                 ItemStack stack, boolean inHand, boolean mustDraw) {
        if (stack == null || stack.isEmpty()) return;

        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The blacklist is checked before any group lookup, so blacklisted items never use a pool
        // position.
        if (config.isBlacklisted(item)) return;

        GearGroup group = config.groupFor(stack);
        if (group == null) return;

        String customKey = CustomKey.of(stack);
        if (config.isCustom(customKey)) {
            // Only the first copy of a custom item is placed.
            if (!customsPlaced.add(customKey)) return;
            // A custom item counts against its pool when it has one.
            GearGroup queue = config.poolForCustom(customKey);
            // A custom item with no pool gets order 0 and uses up no position.
            int order = 0;
            if (queue != null) {
                order = used.getOrDefault(queue.id, 0) + 1;
                used.put(queue.id, order);
            }
            placements.add(new Placement(group.id, order, true, stack, !inHand));
            return;
        }

        GearGroup pool = config.poolFor(group);
        // Counting is shared per pool but checked against each group's own count. For example,
        // with 2 already used and count 2, the next item gets order 3 and is skipped.
        int order = used.getOrDefault(pool.id, 0) + 1;
        used.put(pool.id, order);

        // A count of 0 skips every item that is not mandatory.
        boolean over = order > group.entries.count;
        // Items past the group's count are skipped, unless they must be drawn.
        if (over && !mustDraw) return;
        placements.add(new Placement(group.id, order, false, stack, !inHand));
    }

    private PlacementEngine() {}
}
