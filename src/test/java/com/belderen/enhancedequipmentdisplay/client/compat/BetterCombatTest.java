/*
 * Boots a client with bettercombat named and checks how its weapon categories become groups and
 * how its two-handed flag changes where the off-hand item is drawn. The main test works the config
 * screen by clicks at fixed screen coordinates and compares frame lines from before and after, so
 * it depends on the screen's layout. The client is shared, so the test empties the slots it filled
 * before it ends.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** With Better Combat named: its categories as groups, and its two-handed flag. */
class BetterCombatTest {
    @TempDir
    static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = Host.client(dir, "bettercombat");
    }

    /** The frame lines of one layer and item. */
    static List<String> drawn(String frame, String layer, String item) {
        // Frame lines read "player layer item x y z ...". The trailing space stops one item id
        // from matching a longer one.
        return frame.lines().filter(l -> l.startsWith("Dev " + layer + " " + item + " ")).toList();
    }

    @Test
    void categoriesBecomeDisabledGroupsAnEnabledOneDrawsItsWeaponsAndATwoHanderFreesTheOffHand() {
        // The four categories arrive as disabled groups whose ids start with bettercombat_; they
        // are listed here by match.
        assertEquals(List.of("axe", "hammer", "spear", "sword"), VisualConfig.get().visibleGroups().stream()
                .filter(g -> g.id.startsWith("bettercombat_") && !g.enabled).map(g -> g.match).toList());
        // This frame is taken before the hammer group is turned on.
        String before = Host.run(mc, "give Dev 1 minecraft:mace", "give Dev 40 minecraft:shield", "camera third", "tick 1", "frame");

        // Opens the screen, searches for "Hammer" and picks the result, then dumps the screen's
        // widgets for the checks below.
        String groups = Host.run(mc, "key 75", "tick 1", "click 100 10", "tick 1", "click 20 40", "type Hammer", "tick 1",
                "click 50 60", "tick 1", "screen");
        assertTrue(groups.contains("widget EntryButton 16 56 102 18 \"Hammer\" active"), groups);
        assertTrue(groups.contains("widget Button 120 56 18 18 \"✖\" active"), groups);
        assertTrue(groups.contains("\"Mace\" inactive"), "members of an integration group are read-only\n" + groups);

        // The click at 129, 65 lands inside the 18 x 18 button at 120, 56. Afterwards the mace
        // belongs to bettercombat_hammer and is drawn at a different place.
        String after = Host.run(mc, "click 129 65", "key 256", "key 256", "tick 1", "frame");
        assertEquals("bettercombat_hammer", VisualConfig.get().groupFor(new ItemStack(Items.MACE)).id);
        assertNotEquals(drawn(before, "VisualEquipmentLayer", "minecraft:mace"), drawn(after, "VisualEquipmentLayer", "minecraft:mace"));

        // Holding the mace from slot 1 frees the off-hand: the shield leaves OffHandShieldLayer
        // and is drawn once by VisualEquipmentLayer.
        String twoHanded = Host.run(mc, "select Dev 1", "tick 1", "frame");
        assertEquals(List.of(), drawn(twoHanded, "OffHandShieldLayer", "minecraft:shield"), twoHanded);
        assertEquals(1, drawn(twoHanded, "VisualEquipmentLayer", "minecraft:shield").size(), twoHanded);
        String axe = Host.run(mc, "give Dev 40 minecraft:iron_axe", "tick 1", "frame");
        assertEquals(1, drawn(axe, "VisualEquipmentLayer", "minecraft:iron_axe").size(), axe);
        // Puts back the held slot and empties both slots, since the client is shared.
        Host.run(mc, "select Dev 0", "give Dev 1 air", "give Dev 40 air", "tick 1");
    }

    @Test
    void theTwoHandedFlagComesFromTheWeaponsAttributes() {
        // Neither a sword whose attributes say one hand nor a bow with no attributes counts as
        // two-handed.
        assertFalse(TwoHandedCompat.occupiesBothHands(new ItemStack(Items.IRON_SWORD)), "attributes saying one hand");
        assertFalse(TwoHandedCompat.occupiesBothHands(new ItemStack(Items.BOW)), "no attributes at all");
    }
}
