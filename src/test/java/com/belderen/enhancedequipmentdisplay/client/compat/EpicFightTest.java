/*
 * Boots a client with epicfight named and follows which layer draws each item as battle mode and
 * the camera change. Frames are compared by layer and item only, apart from one exact position.
 * Each test turns battle mode off first and empties its slots at the end, since the client is
 * shared.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;

/** With Epic Fight named: its categories as groups, the gear through its renderer in battle mode. */
class EpicFightTest {
    @TempDir
    static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = Host.client(dir, "epicfight");
    }

    /** The frame's layers and items, in order, without positions. */
    static List<String> layers(String frame) {
        // Keeps the second and third space-separated fields, layer and item, and drops the player
        // name and the positions.
        return frame.lines().map(l -> l.split(" ")[1] + " " + l.split(" ")[2]).toList();
    }

    @Test
    void battleModeDrawsTheGearAtTheJointsThroughEpicFightsRendererAndOffReturnsToVanilla() {
        assertEquals("Axes", VisualConfig.get().visibleGroups().stream()
                .filter(g -> g.match.equals("epicfight:axe") && !g.enabled).findFirst().orElseThrow().name);
        Host.run(mc, "battle Dev off", "give Dev 0 minecraft:iron_sword", "give Dev 1 minecraft:iron_axe", "give Dev 40 minecraft:shield",
                "camera third", "tick 1");
        // Out of battle, the held sword and the off-hand shield go through OffHandShieldLayer and
        // the axe on the body through VisualEquipmentLayer, in that order.
        List<String> vanilla = List.of("OffHandShieldLayer minecraft:iron_sword", "OffHandShieldLayer minecraft:shield",
                "VisualEquipmentLayer minecraft:iron_axe");
        assertEquals(vanilla, layers(Host.run(mc, "frame")));

        String battle = Host.run(mc, "battle Dev on", "tick 1", "frame");
        // In battle, the hand items move to GearInHandLayer and the body item to GearLayer.
        assertEquals(List.of("GearInHandLayer minecraft:iron_sword", "GearInHandLayer minecraft:shield",
                "GearLayer minecraft:iron_axe"), layers(battle));
        // The exact start of the axe's line, which places it at the chest as turned in battle.
        assertTrue(battle.contains("Dev GearLayer minecraft:iron_axe -0.328 0.820 0.019 "), "at the turned chest\n" + battle);
        // With slot 5 selected the hand holds nothing, so the sword joins the shield and the axe
        // in GearLayer, with the shield listed first.
        assertEquals(List.of("GearLayer minecraft:shield", "GearLayer minecraft:iron_sword", "GearLayer minecraft:iron_axe"),
                layers(Host.run(mc, "select Dev 5", "tick 1", "frame")), "a shield on the back leaves the hand");
        // In first person only the two hand items are drawn, through PatchedItemInHandLayer.
        assertEquals(List.of("PatchedItemInHandLayer minecraft:iron_sword", "PatchedItemInHandLayer minecraft:shield"),
                layers(Host.run(mc, "select Dev 0", "camera first", "tick 1", "frame")));

        // Going back to third person with battle off brings back exactly the out-of-battle list.
        assertEquals(vanilla, layers(Host.run(mc, "camera third", "battle Dev off", "tick 1", "frame")));
        Host.run(mc, "give Dev 0 air", "give Dev 1 air", "give Dev 40 air", "tick 1");
    }

    @Test
    void epicFightHidesTheOffHandOnlyInBattleModeBehindATwoHandedWeapon() {
        Host.run(mc, "battle Dev off", "give Dev 2 minecraft:trident", "give Dev 3 minecraft:iron_sword", "select Dev 2", "tick 1");
        // The trident is in hand but battle mode is off, so the off-hand is not hidden.
        assertFalse(TwoHandedCompat.hidesOffHand(mc.player), "Better Combat's file for the trident counts only when it is loaded");
        Host.run(mc, "battle Dev on");
        assertTrue(EpicFightCompat.isBattleMode(mc.player));
        assertTrue(TwoHandedCompat.hidesOffHand(mc.player));
        // Switching to the sword in slot 3 shows the off-hand again, even in battle.
        Host.run(mc, "select Dev 3", "tick 1");
        assertFalse(TwoHandedCompat.hidesOffHand(mc.player));
        // Turning battle off while the trident is held also shows the off-hand again.
        Host.run(mc, "select Dev 2", "battle Dev off", "tick 1");
        assertFalse(EpicFightCompat.isBattleMode(mc.player));
        assertFalse(TwoHandedCompat.hidesOffHand(mc.player));
        Host.run(mc, "select Dev 0", "give Dev 2 air", "give Dev 3 air", "tick 1");
    }
}
