/*
 * Walks one custom-item round trip on a single client. Dev carries a sword, an axe and a stick
 * with an empty slot selected, and the config screen is open from setup. The test adds the sword
 * as a custom item, gives it the Weapons queue through its merge target and deletes it. It then
 * empties the inventory to see the add list with nothing to offer, reading each step from the
 * screen dump and from VisualConfig.isCustom.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The add-custom-item screen, and the config screen's custom tab: add a carried item, give it a queue, remove it. */
class CustomItemScreenTest {
    @TempDir
    static Path dir;
    static Ui ui;

    @BeforeAll
    static void boot() {
        ui = new Ui(Host.client(dir));
        ui.run("give Dev 0 minecraft:iron_sword", "give Dev 1 minecraft:iron_axe", "give Dev 2 minecraft:stick",
                "select Dev 3", "tick 5", "key 75", "tick 1");
    }

    @Test
    void aCarriedItemIsAddedQueuedAndRemoved() {
        ui.click("Custom");
        ui.click("Add custom item");
        String listed = ui.screen();
        assertTrue(listed.startsWith("screen AddCustomItemScreen"), listed);
        assertTrue(ui.has("Iron Sword") && ui.has("Iron Axe"));
        // The add list offers only carried items some group shows, so the stick is left out.
        assertFalse(ui.has("Stick"), "no group shows a stick");

        ui.click("Iron Sword");
        ui.run("tick 1");
        // Picking an item returns to the config screen with that item selected.
        assertTrue(ui.screen().startsWith("screen EquipmentConfigScreen"));
        assertTrue(ui.screen().contains("#F0F0F5 \"Iron Sword\""), "the added item is selected");
        assertTrue(VisualConfig.get().isCustom("minecraft:iron_sword"));
        assertTrue(ui.has("Iron Sword"));

        ui.click("Add custom item");
        // The sword is still listed but inactive, while the axe can be added.
        assertFalse(ui.find("Iron Sword").active(), "an item already added cannot be added twice");
        assertTrue(ui.find("Iron Axe").active());
        ui.click("Back");

        // One click moves the merge target from None to Weapons; once in a queue, the item has
        // priorities.
        ui.click("Merge into: None");
        assertTrue(ui.has("Merge into: Weapons"));
        ui.run("tick 1");
        assertTrue(ui.screen().contains("\"Iron Sword - Priority 1\""), "in a queue it holds a priority");

        // The ✕ button removes the custom item, and the screen goes back to having none selected.
        ui.click(ui.find("\u2715"), 0);
        assertFalse(ui.has("Iron Sword"));
        assertFalse(VisualConfig.get().isCustom("minecraft:iron_sword"));
        assertTrue(ui.screen().contains("\"No custom item selected\""));

        // With the sword and axe gone, nothing carried belongs to a group, so the add screen holds
        // only its message and Back.
        ui.run("give Dev 0 air", "give Dev 1 air", "tick 2");
        ui.click("Add custom item");
        assertTrue(ui.screen().contains("\"You carry nothing a group shows\""));
        assertEquals(1, ui.widgets().size(), "only Back");
        ui.click("Back");
    }
}
