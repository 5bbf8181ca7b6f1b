/*
 * Drives a client with TACZ loaded through the gun groups and the custom-item screen. The first
 * test checks the seeded gun-type groups, that an edit to the pistol group moves only the pistol,
 * and that TACZ's own body rendering returns only while the mod's switch is off. The second adds a
 * carried gun as a custom item keyed by item id plus gun id. Both tests share one Minecraft
 * instance and clear the guns they give when they finish.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;

/** With TACZ named: gun types as groups, guns as custom items, and the Mixin keeping TACZ off the body. */
class TaczTest {
    @TempDir
    static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = Host.client(dir, "tacz");
    }

    @Test
    void gunsTakeTheirTypesGroupAndTaczDrawsOnTheBodyOnlyWhileTheModIsOff() {
        VisualConfig config = VisualConfig.get();
        // Keeps only TACZ-owned groups, sorted by match, with their enabled flags: the catch-all
        // starts off and each type group starts on.
        assertEquals(List.of("tacz:* false", "tacz:pistol true", "tacz:rifle true", "tacz:shotgun true"), config.visibleGroups()
                .stream().filter(g -> TaczCategories.owns(g.match)).map(g -> g.match + " " + g.enabled).sorted().toList());
        String gun = "VisualEquipmentLayer tacz:modern_kinetic_gun";
        List<String> before = Host.run(mc, "gun Dev 1 tacz:ak47", "gun Dev 2 tacz:glock_17", "camera third", "tick 1", "frame")
                .lines().toList();
        // Every gun is the same item id, tacz:modern_kinetic_gun, so counting that prefix counts
        // the guns drawn; the whole frame serves as the failure message.
        assertEquals(2, before.stream().filter(l -> l.contains(gun)).count(), String.join("\n", before));

        GearGroup pistols = config.visibleGroups().stream().filter(g -> g.match.equals("tacz:pistol")).findFirst().orElseThrow();
        pistols.entries.get(1).posY += 8;
        // Marks the edit so the next frame reflects it; the same call follows each change to
        // enabled below.
        VisualConfig.markDirty();
        List<String> moved = Host.run(mc, "frame").lines().toList();
        assertEquals(before.get(0), moved.get(0), "the rifle does not follow the pistol group");
        assertNotEquals(before.get(1), moved.get(1), "the pistol does");
        // Undoes the nudge so the shared config is back where it started.
        pistols.entries.get(1).posY -= 8;

        // With the mod switched off, TACZ's HumanoidOffhandRender draws both guns on Dev and
        // VisualEquipmentLayer draws nothing; after switching it back on, no HumanoidOffhandRender
        // line appears.
        config.enabled = false;
        VisualConfig.markDirty();
        String off = Host.run(mc, "frame");
        config.enabled = true;
        VisualConfig.markDirty();
        assertEquals(2, off.lines().filter(l -> l.startsWith("Dev HumanoidOffhandRender tacz:modern_kinetic_gun ")).count(), off);
        assertTrue(!off.contains("VisualEquipmentLayer") && !Host.run(mc, "frame").contains("HumanoidOffhandRender"));
        // Empties both slots so the next test starts with no guns.
        Host.run(mc, "give Dev 1 air", "give Dev 2 air", "tick 1");
    }

    @Test
    void aCarriedGunBecomesACustomItemUnderItsVariantKeyAndShowsItsGun() {
        // Gives the rifle, opens the config screen and clicks through to the add-custom-item list.
        Host.run(mc, "gun Dev 1 tacz:ak47", "camera third", "tick 1", "key 75", "tick 1", "click 50 10", "tick 1");
        String add = Host.run(mc, "click 50 50", "tick 1", "screen");
        // The gun is listed under its gun name, AK-47, not under the shared item name.
        assertTrue(add.contains("widget EntryButton 73 34 280 20 \"AK-47\" active"), add);

        String custom = Host.run(mc, "click 200 40", "tick 1", "screen");
        // The custom key joins item id and gun id with "#", so different guns on the same item are
        // separate custom items.
        assertTrue(VisualConfig.get().isCustom("tacz:modern_kinetic_gun#tacz:ak47"), VisualConfig.get().customItems.toString());
        assertTrue(custom.contains("item tacz:modern_kinetic_gun 7 66\ntext 25 70 #FFFFFF \"AK-47\""), custom);
        // Clears the custom items, closes the screen and empties the slot so the shared client is
        // left as it was.
        VisualConfig.get().customItems.clear();
        Host.run(mc, "key 256", "give Dev 1 air", "tick 1");
    }
}
