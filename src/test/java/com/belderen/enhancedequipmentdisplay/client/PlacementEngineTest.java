/*
 * Checks PlacementEngine.compute against small hand-built arrangements and hotbars. Each result is
 * turned into one string per placement, so the order, the group, the priority, the custom flag and
 * whether an item is drawn or only held are all compared in one list. Groups not named in a test's
 * JSON, such as weapon and tool, still turn up in the results.
 */
package com.belderen.enhancedequipmentdisplay.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.core.Placement;
import com.belderen.enhancedequipmentdisplay.network.EquipmentEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The rules the gear drawn on players rests on: pools and counts, the held item, the off-hand's turn, custom items and the blacklist. */
class PlacementEngineTest {
    private static VisualConfig config(String json) {
        // Wraps the given fields in a version-16 arrangement object.
        return VisualConfig.fromJson("{\"version\": 16, " + json + "}", 1);
    }

    private static List<EquipmentEntry> hotbar(Item... items) {
        List<EquipmentEntry> out = new ArrayList<>();
        // Slots follow the array order, starting at 0.
        for (int slot = 0; slot < items.length; slot++) out.add(new EquipmentEntry(slot, new ItemStack(items[slot])));
        return out;
    }

    /** Each placement as "group priority [custom] [held] item". */
    private static List<String> placed(VisualConfig config, List<EquipmentEntry> entries, int held, Item offHand, boolean offHandVisible) {
        List<String> out = new ArrayList<>();
        for (Placement p : PlacementEngine.compute(config, entries, held, new ItemStack(offHand), offHandVisible)) {
            // "held" is printed when drawn() is false: the item takes a position but is not drawn
            // on the body.
            out.add(p.groupId() + " " + p.priority() + (p.custom() ? " custom" : "") + (p.drawn() ? "" : " held") + " "
                    + BuiltInRegistries.ITEM.getKey(p.stack().getItem()).getPath());
        }
        return out;
    }

    @Test
    void aPoolIsNumberedAcrossItsGroupsTheHeldItemTakesAPositionAndEachGroupKeepsItsOwnCount() {
        VisualConfig config = config("\"groups\": [{\"id\": \"daggers\", \"items\": [\"minecraft:diamond_sword\"], "
                + "\"mergesInto\": \"weapon\", \"entries\": {\"count\": 2}}]");
        // The sword held in slot 0 takes weapon position 1. The diamond sword merges into the
        // weapon pool as position 2 while staying under daggers. The second iron sword gets
        // nothing, because weapon's own count is spent. The apple matches no group.
        assertEquals(List.of("weapon 1 held iron_sword", "daggers 2 diamond_sword", "tool 1 iron_axe"),
                placed(config, hotbar(Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.IRON_SWORD, Items.IRON_AXE, Items.APPLE),
                        0, Items.AIR, true));
    }

    @Test
    void aStrappedOffHandComesFirstAndPastTheCountAVisibleOneComesLastAsHeld() {
        VisualConfig config = config("\"groups\": [{\"id\": \"shield\", \"entries\": {\"count\": 2}}, "
                + "{\"id\": \"weapon\", \"entries\": {\"count\": 0}}]");
        // Hidden, the off-hand shield is strapped on and comes first, with the hotbar shield
        // second. Visible, the hotbar shield takes position 1 and the off-hand is listed last as
        // held.
        assertEquals(List.of("shield 1 shield", "shield 2 shield"),
                placed(config, hotbar(Items.SHIELD), -2, Items.SHIELD, false));
        assertEquals(List.of("shield 1 shield", "shield 2 held shield"),
                placed(config, hotbar(Items.SHIELD), -2, Items.SHIELD, true));
        // Weapon's count is 0, yet one placement remains: the strapped off-hand sword. The hotbar
        // sword is dropped.
        assertEquals(List.of("weapon 1 iron_sword"), placed(config, hotbar(Items.IRON_SWORD), -2, Items.IRON_SWORD, false),
                "a strapped off-hand is drawn past a count of 0; a hotbar item is not");
    }

    @Test
    void customItemsArePlacedOnceAndUseAPoolPositionOnlyWhenMergedAndBlacklistedItemsUseNone() {
        VisualConfig config = config("\"blacklist\": [\"minecraft:iron_axe\"], \"customItems\": {"
                + "\"minecraft:iron_sword\": {\"alignment\": \"HEAD\"}, \"minecraft:diamond_sword\": {\"mergesInto\": \"weapon\"}}");
        // The blacklisted axe gets nothing. The first iron sword is a HEAD custom item at priority
        // 0, outside the pool, and the second copy is not placed again. The merged diamond sword
        // takes pool position 1 and the mace takes 2. The trident gets no placement, and the
        // pickaxe is tool 1.
        assertEquals(List.of("weapon 0 custom iron_sword", "weapon 1 custom diamond_sword", "weapon 2 mace", "tool 1 iron_pickaxe"),
                placed(config, hotbar(Items.IRON_AXE, Items.IRON_SWORD, Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.MACE,
                        Items.TRIDENT, Items.IRON_PICKAXE), -2, Items.AIR, true));
    }
}
