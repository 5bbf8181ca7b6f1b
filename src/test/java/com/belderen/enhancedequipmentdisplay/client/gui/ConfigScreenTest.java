/*
 * Drives the config screen through Ui on one client, with clicks, keys, drags and screenshots. The
 * results are read back from the screen dump, the widget list and the lines of a "frame" render.
 * Dev carries a sword and an axe in the hotbar and a shield in the offhand, with an empty slot
 * selected and a third-person camera. Each test starts from an open screen with no modifier held.
 * The first-opening check runs first and the save test second; saving closes the screen and writes
 * visuals.json, and setup reopens it for the tests after.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The config screen's controls, driven as the start drives them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigScreenTest {
    @TempDir
    static Path dir;
    static Ui ui;

    @BeforeAll
    static void boot() {
        ui = new Ui(Host.client(dir));
        // Slot 40 is the offhand in the vanilla inventory; selecting slot 3, which holds nothing,
        // keeps the sword and axe out of the main hand.
        ui.run("give Dev 0 minecraft:iron_sword", "give Dev 1 minecraft:iron_axe", "give Dev 40 minecraft:shield",
                "select Dev 3", "camera third", "tick 5");
    }

    @BeforeEach
    void open() {
        // Releases any modifier an earlier test left held, and reopens the screen when the save
        // test has closed it.
        ui.run("hold none");
        if (ui.mc.screen == null) ui.run("key 75", "tick 1");
    }

    private static void pick(String group) {
        ui.click(group);
        // Ticks once after choosing a group so the next screen dump reflects the choice.
        ui.run("tick 1");
    }

    private static Ui.W slider(String field) {
        // Finds a slider by type and by the prefix "Field:", since the label carries the current
        // value after the colon.
        return ui.widgets().stream().filter(w -> w.type().equals("TransformSlider") && w.label().startsWith(field + ":"))
                .findFirst().orElseThrow();
    }

    /** The -/+ step beside a slider, or the count step beside the strip (20 px high). */
    private static Ui.W step(String sign, Ui.W beside) {
        // Given a slider, returns the sign button on the same row; given none, returns the 20 px
        // high one, which is the count step.
        return ui.find(sign, w -> beside == null ? w.h() == 20 : w.y() == beside.y());
    }

    /** Where `frame` draws the item, as "layer x y z", or null when it is not drawn. */
    private static String drawn(String item) {
        // Ticks and renders a frame, then scans lines of the form "player layer item x y z ...";
        // lines of five or fewer words are skipped, and only the first line for the item counts.
        for (String line : ui.run("tick 1", "frame").split("\n")) {
            String[] w = line.split(" ");
            if (w.length > 5 && w[2].equals(item)) return w[1] + " " + w[3] + " " + w[4] + " " + w[5];
        }
        return null;
    }

    @Test
    @Order(1)
    void theFirstOpeningSelectsTheFirstGroupAndShowsItsCarriedItemInTheStrip() {
        String screen = ui.screen();
        assertTrue(screen.contains("\"Weapons - Priority 1\""), screen);
        // The strip is the one SlotStrip widget, matched by type with an empty label.
        assertTrue(ui.itemIn("minecraft:iron_sword", ui.find("", w -> w.type().equals("SlotStrip"))),
                "the sword sits in priority 1 of Weapons:\n" + screen);
        assertFalse(screen.contains("Nothing carried in this slot"), screen);
    }

    @Test
    void builtInGroupsShowTheirCategoryItem() {
        // Each row pairs a group's label with the item shown on its button.
        String[][] rows = {{"Weapons", "iron_sword"}, {"Tools", "iron_pickaxe"}, {"Shields", "shield"}, {"Ranged", "bow"}};
        for (String[] row : rows) {
            assertTrue(ui.itemIn("minecraft:" + row[1], ui.find(row[0])), row[0]);
        }
    }

    @Test
    void pickingAGroupSearchAndTabs() {
        pick("Tools");
        assertTrue(ui.screen().contains("\"Tools - Priority 1\""));
        assertTrue(ui.itemIn("minecraft:iron_axe", ui.find("", w -> w.type().equals("SlotStrip"))));

        ui.click("Search...");
        // Typing "sh" leaves only Shields; two key 259 presses remove both letters and the full
        // list returns.
        ui.run("type sh");
        assertTrue(ui.has("Shields"));
        assertFalse(ui.has("Weapons") || ui.has("Tools") || ui.has("Ranged"), "the list is filtered while typing");
        ui.run("key 259", "key 259");
        assertTrue(ui.has("Weapons") && ui.has("Ranged"));

        // The Custom tab shows the add button and a header saying that no custom item is selected;
        // going back to Gear hides the add button.
        ui.click("Custom");
        assertTrue(ui.has("Add custom item"));
        assertTrue(ui.screen().contains("\"No custom item selected\""));
        ui.click("Gear");
        assertFalse(ui.has("Add custom item"));
    }

    @Test
    void thePriorityStripAndItsCount() {
        pick("Weapons");
        Ui.W strip = ui.find("", w -> w.type().equals("SlotStrip"));
        // The point 31 px right of and 11 px below the strip's corner is on its second slot, so
        // the header and sliders switch to priority 2.
        ui.run("click " + (strip.x() + 31) + " " + (strip.y() + 11));
        assertTrue(ui.screen().contains("\"Weapons - Priority 2\""));
        assertEquals("Pos Z: 2", slider("Pos Z").label(), "the sliders show priority 2");
        // Back is inactive because it is the part priority 2 already uses.
        assertFalse(ui.find("Back").active(), "priority 2 sits on the back");

        pick("Ranged");
        // Ranged has two priorities here, so one + makes three and selects the new one; three -
        // presses then empty it, which disables - and the Visible toggle.
        ui.click(step("+", null), 0);
        assertTrue(ui.screen().contains("\"Ranged - Priority 3\""), "the added priority is selected");
        for (int i = 0; i < 3; i++) ui.click(step("-", null), 0);
        assertTrue(ui.screen().contains("\"No priorities: press + to add one\""));
        assertFalse(step("-", null).active());
        assertFalse(ui.find("Visible: ON").active(), "no priority, nothing to edit");
        // Nine + presses from zero reach the limit of nine, after which + is disabled.
        for (int i = 0; i < 9; i++) ui.click(step("+", null), 0);
        assertTrue(ui.screen().contains("\"Ranged - Priority 9\""));
        assertFalse(step("+", null).active(), "nine at most");
    }

    @Test
    void theBodyPartPicker() throws Exception {
        pick("Weapons");
        String before = drawn("minecraft:iron_sword");
        assertFalse(ui.find("Left hip").active(), "the current part");
        assertTrue(ui.find("Back").active() && ui.find("Head").active());
        Path png = dir.resolve("picker.png");
        // Moves the pointer to the corner so no cell is hovered when the screenshot is taken.
        ui.run("release 0 0", "shot " + png);
        BufferedImage image = ImageIO.read(png.toFile());
        // The screenshot is in framebuffer pixels, so its width over the GUI width gives the GUI
        // scale, e.g. 1280 / 640 = 2.
        int scale = image.getWidth() / ui.mc.screen.width;
        for (String part : List.of("Left hip", "Back")) {
            Ui.W cell = ui.find(part);
            // Samples the top edge at each cell's centre; white in the low 24 bits, with alpha
            // masked off, marks the selection outline, and only Left hip should have it.
            boolean outlined = (image.getRGB(scale * (cell.x() + cell.w() / 2), scale * cell.y()) & 0xFFFFFF) == 0xFFFFFF;
            assertEquals(part.equals("Left hip"), outlined, part + " marked as selected");
        }

        Ui.W back = ui.find("Back");
        // Hovering over Back shows a tooltip naming the part.
        ui.run("release " + back.centre());
        assertTrue(ui.screen().contains("tooltip \"Back\""), "hovering names the part");

        ui.click(back, 0);
        assertFalse(ui.find("Back").active());
        assertTrue(ui.find("Left hip").active());
        String after = drawn("minecraft:iron_sword");
        assertNotEquals(before, after);
        // Once moved to Back, the sword is drawn at the same layer and position as the shield.
        assertEquals(drawn("minecraft:shield"), after, "the sword now rides on the back, where the shield is");
        ui.click("Left hip");
        // Picking Left hip again puts the sword back where it started.
        assertEquals(before, drawn("minecraft:iron_sword"));
    }

    @Test
    void slidersDragNudgeTypeAndReset() {
        pick("Weapons");
        // + steps by 1 and Ctrl with - steps by a quarter: 1 - 0.25 = 0.75, shown as "0.75".
        ui.click(step("+", slider("Pos X")), 0);
        assertEquals("Pos X: 1", slider("Pos X").label());
        ui.run("hold ctrl");
        ui.click(step("-", slider("Pos X")), 0);
        assertEquals("Pos X: 0.75", slider("Pos X").label(), "Ctrl steps a quarter; the label drops trailing zeros");
        ui.run("hold none");

        Ui.W posY = slider("Pos Y");
        ui.click(posY, 0);
        // Drags right by the slider's full width from its centre, past the end, so the value stops
        // at the maximum of 64.
        ui.run("drag " + posY.centre() + " " + posY.w() + " 0", "release " + posY.centre());
        assertEquals("Pos Y: 64", slider("Pos Y").label(), "dragged to the right end");

        // Button 2 on a slider opens typed entry, shown as "[_]"; typing -45 and pressing key 257
        // sets the value.
        ui.click(slider("Rot Z"), 2);
        assertEquals("Rot Z: [_]", slider("Rot Z").label());
        ui.run("type -45", "key 257");
        assertEquals("Rot Z: -45", slider("Rot Z").label());

        // Button 1 resets a single slider to its default: 0 for positions and rotations, 100 for
        // scale.
        ui.click(slider("Pos Y"), 1);
        ui.click(slider("Rot Z"), 1);
        ui.click(slider("Scale"), 1);
        assertEquals("Pos Y: 0", slider("Pos Y").label());
        assertEquals("Rot Z: 0", slider("Rot Z").label());
        assertEquals("Scale: 100", slider("Scale").label());
        // Shift with Reset all puts the remaining fields back for the other tests; Shift stays
        // held until the next setup releases it.
        ui.run("hold shift");
        ui.click("Reset all");
    }

    @Test
    void visibleHidesTheItem() {
        pick("Weapons");
        ui.click("Visible: ON");
        assertTrue(ui.has("Visible: OFF"));
        // A hidden entry leaves no frame line for the sword, so drawn returns null.
        assertEquals(null, drawn("minecraft:iron_sword"));
        ui.click("Visible: OFF");
        assertTrue(drawn("minecraft:iron_sword").startsWith("VisualEquipmentLayer"));
    }

    @Test
    void keepInHandOnlyForTheShieldGroup() {
        pick("Weapons");
        // The toggle is shown only for the shield group.
        assertFalse(ui.has("Keep in hand: OFF"));
        pick("Shields");
        assertTrue(drawn("minecraft:shield").startsWith("VisualEquipmentLayer"), "rides on the back");
        ui.click("Keep in hand: OFF");
        assertTrue(ui.has("Keep in hand: ON"));
        // With Keep in hand on, the shield is drawn by the off-hand layer instead of on the back;
        // the second click switches it back off.
        assertTrue(drawn("minecraft:shield").startsWith("OffHandShieldLayer"), "stays in the hand");
        ui.click("Keep in hand: ON");
    }

    @Test
    void resetTheEntryAndResetAllOnlyWithShift() {
        pick("Weapons");
        ui.click(step("+", slider("Pos Y")), 0);
        ui.click("Reset");
        assertEquals("Pos Y: 0", slider("Pos Y").label());

        ui.click(step("+", slider("Pos Y")), 0);
        ui.click("Reset all");
        // Without Shift, Reset all leaves the value at 1.
        assertEquals("Pos Y: 1", slider("Pos Y").label(), "a click without Shift does nothing");
        ui.run("hold shift");
        ui.click("Reset all");
        assertEquals("Pos Y: 0", slider("Pos Y").label());
        // A full reset also brings the preset label back to default.
        assertTrue(ui.screen().contains("\"Preset: default\""));
    }

    @Test
    void theModSwitchBlocksTheEditorAndHidesTheGear() {
        // The CheckToggle is the mod's switch: while it is off, only the switch, the preview and
        // Save stay active, and the sword is not drawn.
        ui.click(ui.find("", w -> w.type().equals("CheckToggle")), 0);
        assertFalse(VisualConfig.get().enabled);
        for (Ui.W w : ui.widgets()) {
            boolean live = List.of("CheckToggle", "PlayerPreviewWidget").contains(w.type()) || w.label().equals("Save");
            assertEquals(live, w.active(), w.toString());
        }
        assertEquals(null, drawn("minecraft:iron_sword"));
        ui.click(ui.find("", w -> w.type().equals("CheckToggle")), 0);
        assertTrue(ui.find("Visible: ON").active());
        assertTrue(drawn("minecraft:iron_sword") != null);
    }

    @Test
    void thePreviewTurnsZoomsAndResetsOnMiddleClick() throws Exception {
        Ui.W preview = ui.find("Preview");
        // Hovers the preview first so every shot is taken with the pointer in the same place.
        ui.run("release " + preview.centre());
        int[] start = doll(preview, "start");
        // Pressing and dragging 40 px right turns the doll, a scroll of 2 zooms it, and a middle
        // click (button 2) restores the exact starting pixels.
        ui.click(preview, 0);
        ui.run("drag " + preview.centre() + " 40 0", "release " + preview.centre());
        int[] turned = doll(preview, "turned");
        assertFalse(java.util.Arrays.equals(start, turned), "a drag turns the doll");
        ui.run("scroll " + preview.centre() + " 2");
        assertFalse(java.util.Arrays.equals(turned, doll(preview, "zoomed")), "a scroll zooms");
        ui.click(preview, 2);
        assertArrayEquals(start, doll(preview, "reset"));
    }

    private static int[] doll(Ui.W preview, String name) throws Exception {
        Path png = dir.resolve(name + ".png");
        ui.run("shot " + png);
        BufferedImage image = ImageIO.read(png.toFile());
        int scale = image.getWidth() / ui.mc.screen.width;
        // Reads the preview's rectangle in screenshot pixels, scaled as in the picker test, into a
        // row-major ARGB array whose scan width is that rectangle's pixel width.
        return image.getRGB(scale * preview.x(), scale * preview.y(), scale * preview.w(), scale * preview.h(),
                null, 0, scale * preview.w());
    }

    @Test
    @Order(2)
    void saveWritesVisualsJsonAndCloses() throws Exception {
        // This runs second, so priority 1 is still selected and one + step moves its posZ from 0
        // to 1; in the saved file, weapon is the first group and entry "1" holds it.
        pick("Weapons");
        ui.click(step("+", slider("Pos Z")), 0);
        ui.click("Save");
        assertEquals("screen none", ui.screen().strip());
        String json = Files.readString(dir.resolve("config/enhancedequipmentdisplay/visuals.json"));
        var weapon = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("groups").get(0).getAsJsonObject();
        assertEquals(1f, weapon.getAsJsonObject("entries").getAsJsonObject("entries").getAsJsonObject("1")
                .get("posZ").getAsFloat());
    }
}
