/*
 * Drives the presets screen with Ui clicks and typing, and calls VisualConfig's preset methods
 * directly, checking status text, row labels and the files in the preset directory. One client
 * boots for the whole class, and before each test the presets screen is brought back up. Both
 * tests therefore share the live VisualConfig and any preset files left on disk. The first test
 * walks through save, load, default, reset, duplicate, rename, delete and the folder button, each
 * step relying on files the earlier steps wrote. The second checks what the preset methods refuse
 * and ends by deleting every listed preset.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The presets screen, and the refusals of the preset files beneath it. */
class PresetScreenTest {
    @TempDir
    static Path dir;
    static Ui ui;

    @BeforeAll
    static void boot() {
        ui = new Ui(Host.client(dir));
    }

    @BeforeEach
    void open() {
        // Releases modifiers first, since the delete step ends with Shift held, and a held Shift
        // changes what the delete button does.
        ui.run("hold none");
        // With no screen open, key 75 and one tick open a screen; the next step then clicks
        // Presets on it unless the presets screen is already showing.
        if (ui.mc.screen == null) ui.run("key 75", "tick 1");
        if (!(ui.mc.screen instanceof PresetScreen)) ui.click("Presets");
    }

    private static Path file(String name) {
        // A preset's file is its name plus .json in VisualConfig's preset directory; callers pass
        // the made-safe name, e.g. my_pvp_.
        return VisualConfig.presetDirectory().resolve(name + ".json");
    }

    /** Types a name in the (fresh) name box. */
    private static void name(String name) {
        // Clicks the Preset name box's centre with button 0 to focus it; the type command then
        // enters the whole string.
        ui.click(ui.find("Preset name"), 0);
        ui.run("type " + name);
    }

    /** The row's load button, marked active or not. */
    private static Ui.W row(String name) {
        // The name goes into a regex as written, with an optional (active) suffix; if no row
        // matches, the error carries the whole screen dump.
        return ui.widgets().stream().filter(w -> w.label().matches("Load " + name + "( \\(active\\))?"))
                .findFirst().orElseThrow(() -> new AssertionError("no row " + name + "\n" + ui.screen()));
    }

    /** Clicks a row's small button (duplicate, rename or delete) and gives back the screen. */
    private static String onRow(String button, String name) {
        // A row's small buttons share the y of its load button, so matching on y picks this row's
        // button out of the identically labelled ones.
        int y = row(name).y();
        ui.click(ui.find(button, w -> w.y() == y), 0);
        return ui.screen();
    }

    private static float weaponPosX() {
        // posX of the second entry (index 1) in the weapon group; the tests set it to 9 or 7 and
        // check whether a load or reset restores it.
        return VisualConfig.get().group("weapon").entries.get(1).posX;
    }

    @Test
    void saveLoadDefaultResetDuplicateRenameDeleteAndFolder() {
        // Saving with an empty name box is refused with a status message.
        ui.click("Save");
        assertTrue(ui.screen().contains("\"Type a name first\""));

        // My PvP! is saved as my_pvp_: letters are lowercased, the space and the ! each become an
        // underscore, and the new save is marked active.
        name("My PvP!");
        ui.click("Save");
        assertTrue(ui.screen().contains("\"Saved my_pvp_\""), "the name is made safe for a file");
        assertEquals("Load my_pvp_ (active)", row("my_pvp_").label());
        assertTrue(Files.isRegularFile(file("my_pvp_")));

        // Changing the live arrangement after saving lets the load be seen to restore the saved 0.
        VisualConfig.get().group("weapon").entries.get(1).posX = 9;
        ui.click(row("my_pvp_"), 0);
        assertTrue(ui.screen().contains("\"Loaded my_pvp_\""));
        assertEquals(0f, weaponPosX(), "the saved arrangement is back");

        ui.click("Load Default");
        assertEquals("Load Default (active)", row("Default").label());
        assertTrue(ui.screen().contains("\"Active: default\""));
        // Reset is checked the same way: posX is set to 9, then is back at 0 after Reset.
        VisualConfig.get().group("weapon").entries.get(1).posX = 9;
        ui.click("Reset");
        assertTrue(ui.screen().contains("\"Defaults loaded\""));
        assertEquals(0f, weaponPosX());

        // Duplicating appends _2, so my_pvp_ becomes my_pvp__2 with two underscores, and copying
        // Default writes default_2.json.
        assertTrue(onRow("\u29c9", "my_pvp_").contains("\"Copied as my_pvp__2\""));
        assertTrue(onRow("\u29c9", "Default").contains("\"Copied as default_2\""));
        assertTrue(Files.isRegularFile(file("default_2")));
        // Rename takes the new name from the name box, so an empty box is refused.
        assertTrue(onRow("\u270e", "my_pvp_").contains("\"Type a name first\""));
        // default_2 already exists from the copy above, so this rename must fail; the scroll in
        // between checks that scrolling the list does not clear the typed name.
        name("default_2");
        ui.run("scroll 213 130 -1");
        assertTrue(onRow("\u270e", "my_pvp__2").contains("\"Could not rename\""),
                "the typed name outlives the scroll, and an existing name is kept");
        name("ranked");
        assertTrue(onRow("\u270e", "my_pvp__2").contains("\"Renamed my_pvp__2 to ranked\""));

        // Without Shift, delete only warns and the file stays; with Shift held it is removed, and
        // Shift stays held until the next @BeforeEach.
        assertTrue(onRow("\u2715", "ranked").contains("\"Hold Shift to delete\""));
        assertTrue(Files.exists(file("ranked")));
        ui.run("hold shift");
        assertTrue(onRow("\u2715", "ranked").contains("\"Deleted ranked\""));
        assertFalse(Files.exists(file("ranked")));

        // The folder button's action is seen on System.out, which is swapped for a buffer and
        // restored in finally even if the click throws; the expected output is open followed by
        // the absolute preset directory.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ui.click("Open preset folder");
        } finally {
            System.setOut(out);
        }
        assertEquals("open " + VisualConfig.presetDirectory().toAbsolutePath(), printed.toString().strip());
    }

    @Test
    void presetRefusals() throws Exception {
        // ../up is saved as ___up, with each dot and the slash turned into an underscore, so the
        // file stays inside the preset directory.
        name("../up");
        ui.click("Save");
        assertTrue(Files.isRegularFile(file("___up")), "a path in the name stays a plain file name");
        assertFalse(VisualConfig.savePreset("default"), "the bundled profile's name");

        // a and b are saved first so the renames below can target an existing preset; b, saved
        // last, is the active preset the load checks expect.
        VisualConfig.savePreset("a");
        VisualConfig.savePreset("b");
        // Rename is refused onto an existing name, with default on either side, onto itself, onto
        // a blank name, and from a missing preset; for a missing preset, duplicate gives null and
        // delete and load give false.
        assertFalse(VisualConfig.renamePreset("a", "b"), "onto an existing preset");
        assertFalse(VisualConfig.renamePreset("a", "default"));
        assertFalse(VisualConfig.renamePreset("default", "c"));
        assertFalse(VisualConfig.renamePreset("a", "a"));
        assertFalse(VisualConfig.renamePreset("a", " "));
        assertFalse(VisualConfig.renamePreset("missing", "c"));
        assertNull(VisualConfig.duplicatePreset("missing"));
        assertFalse(VisualConfig.deletePreset("missing"));
        assertFalse(VisualConfig.loadPreset("missing"));

        // Copies a's file with the version changed to 99 and to 11; the replacement only takes
        // place if the file holds the text "version": 16 exactly.
        String a = Files.readString(file("a"));
        Files.writeString(file("newer"), a.replaceFirst("\"version\": 16", "\"version\": 99"));
        Files.writeString(file("ancient"), a.replaceFirst("\"version\": 16", "\"version\": 11"));
        // posX is set to 7 before the failed loads, and both it and the active name b must come
        // through unchanged.
        VisualConfig.get().group("weapon").entries.get(1).posX = 7;
        assertFalse(VisualConfig.loadPreset("newer"), "written by a newer build");
        assertFalse(VisualConfig.loadPreset("ancient"), "too old to carry over");
        assertEquals("b", VisualConfig.get().activeProfile, "the live settings are left alone");
        assertEquals(7f, weaponPosX());

        // Deleting the active preset b empties the active label; the last line then deletes every
        // listed preset.
        assertTrue(VisualConfig.deletePreset("b"));
        assertEquals("", VisualConfig.get().activeProfile, "deleting the active preset clears the label");
        VisualConfig.listPresets().forEach(VisualConfig::deletePreset);
    }
}
