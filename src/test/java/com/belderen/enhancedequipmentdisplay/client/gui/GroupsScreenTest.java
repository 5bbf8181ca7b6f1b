/*
 * Drives the groups screen on a client with Better Combat loaded, so integration groups appear in
 * the list too. The tests make user groups with newGroup and set their kind, merge target, members
 * and enabled state. Each change is checked on the screen and through VisualConfig.groupFor, which
 * decides where a carried item falls. Built-in and integration groups are checked to be read-only,
 * and Done is checked to open the selected group in the config screen.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The groups screen, with Better Combat loaded so integration groups are listed too. */
class GroupsScreenTest {
    @TempDir
    static Path dir;
    static Ui ui;

    @BeforeAll
    static void boot() {
        ui = new Ui(Host.client(dir, "bettercombat"));
        ui.run("give Dev 0 minecraft:iron_sword", "give Dev 1 minecraft:iron_axe", "give Dev 2 minecraft:stick",
                "select Dev 3", "tick 5");
    }

    @BeforeEach
    void open() {
        ui.run("hold none");
        // Opens the config screen if none is showing, then switches to the groups screen with ☰ if
        // another screen is up.
        if (ui.mc.screen == null) ui.run("key 75", "tick 1");
        if (!(ui.mc.screen instanceof GroupsScreen)) ui.click("\u2630");
    }

    /** Makes a new group and names it. */
    private static void newGroup(String name) {
        ui.click("New group");
        ui.click(ui.find("Name"), 0);
        // The name field starts as "New group", so one key 259 per character clears it before the
        // new name is typed.
        for (int i = 0; i < "New group".length(); i++) ui.run("key 259");
        ui.run("type " + name);
    }

    private static Ui.W merge() {
        return ui.widgets().stream().filter(w -> w.label().startsWith("Merge into: ")).findFirst().orElseThrow();
    }

    /** The name of the group the item falls into, "" for none. */
    private static String groupOf(ItemStack stack) {
        var group = VisualConfig.get().groupFor(stack);
        // Gives the group's display name, not its id, or "" when groupFor returns null.
        return group == null ? "" : group.name;
    }

    private static Ui.W besideOf(String label, String row) {
        // Finds the button with the given label on the same row as the named entry, e.g. the ✕
        // beside a member.
        return ui.find(label, w -> w.y() == ui.find(row).y());
    }

    @Test
    void aNewGroupIsNamedGivenAKindAMergeTargetAndDeletedOnlyWithShift() {
        newGroup("Blades");
        assertEquals("Blades", ui.find("Name").value());
        // Clicking Kind offers a kind no other group holds; with every kind held by a built-in
        // group, it stays None.
        ui.click("Kind: None");
        assertTrue(ui.has("Blades"), "the list shows the new name");
        assertTrue(ui.has("Kind: None"), "every kind belongs to a built-in group");

        // Freeing ranged's kind makes Ranged the one offered, and the next click goes back to
        // None; the kind is restored afterwards.
        VisualConfig.get().group("ranged").kind = "NONE";
        ui.click("Kind: None");
        assertTrue(ui.has("Kind: Ranged"), "a kind no other group holds is offered");
        ui.click("Kind: Ranged");
        assertTrue(ui.has("Kind: None"));
        VisualConfig.get().group("ranged").kind = "RANGED";

        List<String> targets = new ArrayList<>();
        // Five clicks walk the merge targets in list order, with no integration groups, and wrap
        // back to None; substring(12) cuts off "Merge into: ", which is 12 characters.
        for (int i = 0; i < 5; i++) {
            ui.click(merge(), 0);
            targets.add(merge().label().substring(12));
        }
        assertEquals(List.of("Weapons", "Tools", "Shields", "Ranged", "None"), targets,
                "other groups but integration ones, then none again");

        // Delete does nothing without Shift; with Shift held, the group is gone.
        ui.click("Delete");
        assertTrue(ui.has("Blades"), "no Shift, nothing deleted");
        ui.run("hold shift");
        ui.click("Delete");
        assertFalse(ui.has("Blades"));
    }

    @Test
    void membersArePickedFromCarriedItemsSetTheIconAndAreRemoved() {
        newGroup("Sticks");
        assertTrue(ui.screen().contains("\"No items yet\""));
        // Add item lists carried items, including ones that other groups already claim.
        ui.click("Add item");
        assertTrue(ui.has("Iron Sword") && ui.has("Iron Axe"));
        ui.click("Stick");
        assertEquals("Sticks", groupOf(new ItemStack(Items.STICK)), "a member falls into the group");
        ui.click("Add item");
        // A member is not offered again; adding the axe leaves the icon on the first member, the
        // stick.
        assertFalse(ui.has("Stick"), "a member is not offered again");
        ui.click("Iron Axe");
        assertTrue(ui.itemIn("minecraft:stick", ui.find("Sticks")), "the first member is the icon");

        // Clicking a member makes it the icon, and removing that member puts the icon back on the
        // stick.
        ui.click("Iron Axe");
        assertTrue(ui.itemIn("minecraft:iron_axe", ui.find("Sticks")), "a clicked member becomes the icon");
        ui.click(besideOf("\u2715", "Iron Axe"), 0);
        assertFalse(ui.has("Iron Axe"));
        assertTrue(ui.itemIn("minecraft:stick", ui.find("Sticks")), "removing the icon's member clears the icon");

        ui.click("Search...");
        ui.run("type sti");
        assertTrue(ui.has("Sticks"));
        assertFalse(ui.has("Weapons") || ui.has("Ranged"), "the search filters the list");
        // ✔ beside an enabled group disables it and becomes ✖, which enables it again; groupFor
        // skips the group while it is disabled.
        ui.click(besideOf("\u2714", "Sticks"), 0);
        assertEquals("", groupOf(new ItemStack(Items.STICK)), "a disabled group claims nothing");
        ui.click(besideOf("\u2716", "Sticks"), 0);
        assertEquals("Sticks", groupOf(new ItemStack(Items.STICK)));
        ui.click(ui.find("Search..."), 0);
        // Three key 259 presses clear "sti" so the full list returns.
        ui.run("key 259", "key 259", "key 259");
        assertTrue(ui.has("Weapons"));
    }

    @Test
    void builtInAndIntegrationGroupsAreReadOnlyAndDoneOpensTheSelectedGroup() {
        // A built-in group shows an explanation and has no Delete, Add item or Name control.
        ui.click("Tools");
        assertTrue(ui.screen().contains("\"A built-in group: it\""));
        assertFalse(ui.has("Delete") || ui.has("Add item") || ui.has("Name"));

        ui.click("Search...");
        ui.run("type axe");
        // "Axe" is the Better Combat integration group: its merge can be changed, but the member
        // buttons right of x 200 are all inactive.
        ui.click("Axe");
        assertTrue(ui.has("Merge into: None"));
        assertFalse(ui.has("Delete") || ui.has("Add item") || ui.has("Name"));
        List<Ui.W> members = ui.widgets().stream().filter(w -> w.type().equals("EntryButton") && w.x() > 200).toList();
        assertFalse(members.isEmpty());
        assertTrue(members.stream().noneMatch(Ui.W::active), "the other mod decides its members");

        ui.click("Search...");
        ui.run("key 259", "key 259", "key 259");
        ui.click("Tools");
        // Done returns to the config screen with the selected group open at priority 1.
        ui.click("Done");
        assertTrue(ui.screen().contains("\"Tools - Priority 1\""));
    }
}
