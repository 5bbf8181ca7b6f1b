/*
 * Checks which group VisualConfig.groupFor picks for an iron axe and a TACZ rifle when Better
 * Combat, Epic Fight and TACZ are all loaded into one client. The tests find groups by their match
 * string and switch their enabled flags on the shared VisualConfig. Each change is followed by a
 * lookup that shows which group now answers. Nothing resets the config between the two tests.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.nio.file.Path;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Which group an item presents as, with Better Combat, Epic Fight and TACZ all named. */
class GroupPrecedenceTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() {
        // Starts the client once for the class with the three integrations named, so their groups
        // exist beside the built-in ones.
        Host.client(dir, "bettercombat", "epicfight", "tacz");
    }

    static GearGroup group(String match) {
        // Looks a group up by its match string, not its id; orElseThrow fails the test at the
        // lookup when no group matches.
        return VisualConfig.get().groups().stream().filter(g -> g.match.equals(match)).findFirst().orElseThrow();
    }

    @Test
    void claimsThenBetterCombatThenEpicFightThenKindsThenTheBuiltInGroupAndADisabledOneAnswersThroughItsMerge() {
        VisualConfig config = VisualConfig.get();
        // Maps a stack to the id of the group it falls into; a null group would throw here, so
        // every step in this test expects some group.
        Function<ItemStack, String> of = stack -> config.groupFor(stack).id;
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        // With every integration group disabled, the built-in tool group claims the axe.
        assertEquals("tool", of.apply(axe), "integration groups start disabled");
        // Each enable in turn brings in a group that outranks the last one: the kind group, then
        // Epic Fight's, then Better Combat's plain "axe" match.
        group("kind:axe").enabled = true;
        assertEquals("kind_axe", of.apply(axe));
        group("epicfight:axe").enabled = true;
        assertEquals("epicfight_axe", of.apply(axe));
        group("axe").enabled = true;
        assertEquals("bettercombat_axe", of.apply(axe));

        group("axe").enabled = false;
        // The Better Combat group is disabled but merges into weapon, so it still answers ahead of
        // the Epic Fight group, which stays enabled.
        group("axe").mergesInto = "weapon";
        assertEquals("weapon", of.apply(axe), "a disabled Better Combat group still outranks Epic Fight through its merge");
        // A user group that lists the item id outranks every integration group; once it is
        // disabled, the answer falls back to the Better Combat merge.
        GearGroup mine = config.addGroup("Mine");
        mine.items.add("minecraft:iron_axe");
        assertEquals(mine.id, of.apply(axe));
        mine.enabled = false;
        assertEquals("weapon", of.apply(axe));
        // Removing the user group keeps it out of later lookups on the shared config.
        config.removeGroup(mine.id);
    }

    @Test
    void aGunTakesItsTypeGroupThenTheCatchAllGroupThenNone() {
        // gunFor builds a stack for the given TACZ gun id; the rifle type group starts enabled and
        // claims it.
        ItemStack ak47 = TaczCategories.gunFor(ResourceLocation.parse("tacz:ak47"));
        VisualConfig config = VisualConfig.get();
        assertEquals("tacz_rifle", config.groupFor(ak47).id);
        group("tacz:rifle").enabled = false;
        // With the type group off and the catch-all "tacz:*" still disabled, no group claims the
        // gun and groupFor returns null.
        assertNull(config.groupFor(ak47), "the catch-all group starts disabled");
        group("tacz:*").enabled = true;
        assertEquals("tacz_guns", config.groupFor(ak47).id);
        // Puts both flags back to their starting values.
        group("tacz:rifle").enabled = true;
        group("tacz:*").enabled = false;
    }
}
