/*
 * Boots one client in third-person camera and reads the frame command. Each frame line gives a
 * player, a layer, then item id, x, y, z, alpha and render type. carry empties Dev's slots 0 to 8
 * and the off-hand slot 40, gives the listed items and selects the empty slot 2. Tests then change
 * the selection, camera, config switches or an external alpha and check what each layer drew.
 * Tests that change shared settings restore them in finally blocks.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.compat.PlayerFadeCompat;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;

/** The gear on players, the off-hand shield on the back and the fade API from the client start, read from what `frame` reports. */
class GearLayerTest {
    @TempDir
    static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = Host.client(dir);
        // Third person is needed because Dev's own gear is not drawn in first person.
        Host.run(mc, "camera third");
    }

    /** "item x y z alpha type" for each item the given layer drew on the player in one frame. */
    private static List<String> drawn(String player, String layer) {
        // The trailing space makes the layer name match only as a whole word.
        String prefix = player + " " + layer + " ";
        return Host.run(mc, "frame").lines().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }

    /** Dev carries just the given items ("slot item" each) and holds the empty slot 2. */
    private static void carry(String... items) {
        // Clearing with air first keeps items from earlier tests out of the results.
        for (int slot : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 40}) Host.run(mc, "give Dev " + slot + " air");
        for (String item : items) Host.run(mc, "give Dev " + item);
        Host.run(mc, "select Dev 2", "tick 1");
    }

    private static List<String> gear(String player) {
        return drawn(player, "VisualEquipmentLayer");
    }

    @Test
    void gearIsCentredOnItsSpotsTheHeldItemIsNotOnTheBodyAndAScreenEditMovesIt() {
        carry("0 minecraft:iron_sword", "1 minecraft:iron_axe", "3 minecraft:bow");
        // The sword in slot 0 and the axe in slot 1 sit mirrored at x 0.322 and -0.322, and the
        // bow in slot 3 is centred on the back, all at alpha 1.00 with the cutout type.
        assertEquals(List.of("minecraft:iron_sword 0.322 0.821 -0.062 1.00 entity_cutout",
                "minecraft:iron_axe -0.322 0.821 -0.062 1.00 entity_cutout",
                "minecraft:bow 0.000 1.056 -0.238 1.00 entity_cutout"), gear("Dev"), "left hip, right hip, back");

        // With slot 0 selected, the sword leaves the gear layer and OffHandShieldLayer draws it
        // instead.
        Host.run(mc, "select Dev 0", "tick 1");
        assertEquals(List.of("minecraft:iron_axe", "minecraft:bow"), gear("Dev").stream().map(l -> l.split(" ")[0]).toList());
        assertTrue(drawn("Dev", "OffHandShieldLayer").get(0).startsWith("minecraft:iron_sword "));

        // These commands open the screen and click two fixed points, after which it shows Pos X: 1
        // and the sword's x moves from 0.322 to 0.308.
        Host.run(mc, "select Dev 2", "key 75", "tick 1", "click 20 52", "click 416 84");
        String screen = Host.run(mc, "screen");
        assertTrue(screen.contains("\"Pos X: 1\""), screen);
        assertEquals("minecraft:iron_sword 0.308 0.821 -0.062 1.00 entity_cutout", gear("Dev").get(0), "a quarter pixel over");
        // Closes the screen directly so that later tests start with no screen open.
        mc.setScreen(null);
    }

    @Test
    void nothingIsDrawnForSpectatorsTheInvisibleOthersWhenSwitchedOffOrOurselvesInFirstPerson() {
        carry("5 minecraft:iron_pickaxe");
        // Eve becomes a spectator and Finn is made invisible on the server, while Gus stays plain
        // for comparison.
        Host.run(mc, "join Eve", "join Finn", "join Gus");
        for (String name : List.of("Eve", "Finn", "Gus")) Host.run(mc, "give " + name + " 1 minecraft:iron_axe");
        Main.player(mc.getSingleplayerServer(), "Eve").setSpectator(true);
        Main.player(mc.getSingleplayerServer(), "Finn").setInvisible(true);
        Host.run(mc, "tick 10");
        VisualConfig mine = VisualConfig.get();
        try {
            assertTrue(gear("Eve").isEmpty() && gear("Finn").isEmpty());
            assertFalse(gear("Gus").isEmpty() || gear("Dev").isEmpty());
            // With renderOtherPlayers off, Gus's gear is hidden but Dev's own is not; the
            // first-person camera hides only Dev's.
            mine.renderOtherPlayers = false;
            assertTrue(gear("Gus").isEmpty());
            assertFalse(gear("Dev").isEmpty());
            mine.renderOtherPlayers = true;
            Host.run(mc, "camera first");
            assertTrue(gear("Dev").isEmpty());
            assertFalse(gear("Gus").isEmpty());
        } finally {
            // Restores the switch and the third-person camera even if an assertion fails, since
            // the class shares one client and config.
            mine.renderOtherPlayers = true;
            Host.run(mc, "camera third");
        }
    }

    @Test
    void anOffHandShieldRidesOnTheBackInsteadOfInTheHand() {
        carry("40 minecraft:shield");
        // An off-hand shield with the empty slot 2 in hand is drawn by the gear layer on the back
        // at z -0.179, and not by OffHandShieldLayer.
        assertTrue(gear("Dev").contains("minecraft:shield 0.000 1.056 -0.179 1.00 entity_cutout"), "on the back");
        assertTrue(drawn("Dev", "OffHandShieldLayer").isEmpty());
    }

    @Test
    void anAlphaAnotherModReportsFadesOurGearTranslucentlyAndZeroHidesIt() {
        carry("6 minecraft:diamond_axe");
        Host.run(mc, "join Ida", "give Ida 1 minecraft:diamond_axe", "tick 10");
        try {
            // An alpha of 0.5 turns Dev's gear to 0.50 with the translucent type while Ida stays
            // opaque; an alpha of 0 draws none of Dev's gear.
            PlayerFadeCompat.setExternalAlpha(0.5f);
            assertTrue(gear("Dev").stream().allMatch(l -> l.endsWith(" 0.50 entity_translucent")), gear("Dev").toString());
            assertTrue(gear("Ida").stream().allMatch(l -> l.endsWith(" 1.00 entity_cutout")), "only the camera entity fades");
            PlayerFadeCompat.setExternalAlpha(0f);
            assertTrue(gear("Dev").isEmpty());
        } finally {
            // Setting the alpha back to 1 in finally keeps the fade from reaching other tests; the
            // last check shows opaque cutout drawing is back.
            PlayerFadeCompat.setExternalAlpha(1f);
        }
        assertTrue(gear("Dev").stream().allMatch(l -> l.endsWith(" 1.00 entity_cutout")));
    }

    @Test
    void aDetachedCameraCloserThanTheSettingHidesOurGear() {
        carry("7 minecraft:diamond_pickaxe");
        // With the threshold at 2, a camera distance of 1 hides Dev's gear and 3 shows it; finally
        // sets the threshold to 0 and the distance to 4.
        VisualConfig.get().hideSelfWhenCameraCloserThan = 2f;
        try {
            Host.run(mc, "camera third 1");
            assertTrue(gear("Dev").isEmpty());
            Host.run(mc, "camera third 3");
            assertFalse(gear("Dev").isEmpty());
        } finally {
            VisualConfig.get().hideSelfWhenCameraCloserThan = 0f;
            Host.run(mc, "camera third 4");
        }
    }
}
