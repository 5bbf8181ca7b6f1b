/*
 * Checks OffHandShield.ridesOnBack against Dev's slot 0 item, the off-hand use state and three
 * config switches. It then checks, through a frame, that another player's uploaded arrangement
 * decides how that player's shield is drawn. rides gives the item to slot 0 and asks about one
 * fixed vanilla shield stack, so each call replaces the item before the decision.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.network.ConfigBlob;
import com.belderen.enhancedequipmentdisplay.network.UploadVisualConfigPayload;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.StandInChannel;

/** The off-hand shield's rules: what the main hand holds, a raised shield, the switches, and whose arrangement decides. */
class OffHandShieldTest {
    @TempDir
    static Path dir;
    static Minecraft mc;
    static final ItemStack SHIELD = new ItemStack(Items.SHIELD);

    @BeforeAll
    static void boot() {
        mc = Host.client(dir);
    }

    private static boolean rides(String mainHand) {
        Host.run(mc, "give Dev 0 " + mainHand);
        return OffHandShield.ridesOnBack(mc.player, SHIELD);
    }

    @Test
    void onlyAnEmptyUnclassifiedOrRangedMainHandFreesTheShield() {
        // Empty, an apple and a bow let the shield ride on the back; a pickaxe and a sword keep it
        // in the hand.
        assertEquals(List.of(true, true, true, false, false),
                List.of(rides("air"), rides("minecraft:apple"), rides("minecraft:bow"), rides("minecraft:iron_pickaxe"),
                        rides("minecraft:iron_sword")));
        // Empties slot 0 first so that the refusal below comes only from the stack not being a
        // shield.
        rides("air");
        assertFalse(OffHandShield.ridesOnBack(mc.player, new ItemStack(Items.IRON_SWORD)), "not a shield");
    }

    @Test
    void aRaisedShieldTheSwitchesAndADisabledGroupKeepItInHand() {
        VisualConfig mine = VisualConfig.get();
        assertTrue(rides("air"));
        // Using the off hand raises the shield, which keeps it in hand; stopping use before the
        // switch checks lets each switch be tested alone.
        mc.player.startUsingItem(InteractionHand.OFF_HAND);
        assertFalse(rides("air"), "raised");
        mc.player.stopUsingItem();
        try {
            mine.shieldOnBack = false;
            assertFalse(rides("air"));
            mine.shieldOnBack = true;
            mine.enabled = false;
            assertFalse(rides("air"));
            mine.enabled = true;
            mine.group("shield").enabled = false;
            assertFalse(rides("air"), "no group holds it");
        } finally {
            // The chained assignment sets all three switches back to true, whichever check failed.
            mine.shieldOnBack = mine.enabled = mine.group("shield").enabled = true;
        }
    }

    @Test
    void theWearersArrangementDecides() {
        // Before Jo uploads anything, Jo's off-hand shield is drawn on the back by the gear layer,
        // following our arrangement.
        Host.run(mc, "join Jo", "give Jo 40 minecraft:shield", "tick 10");
        assertTrue(Host.run(mc, "frame").contains("Jo VisualEquipmentLayer minecraft:shield "), "ours would strap it");
        // A JSON round trip gives a separate copy of our config; its shield switch is turned off
        // and the copy is sent, deflated by ConfigBlob, as Jo's upload.
        VisualConfig theirs = VisualConfig.fromJson(VisualConfig.get().toJson(), 0);
        theirs.shieldOnBack = false;
        StandInChannel.toServer(Main.player(mc.getSingleplayerServer(), "Jo"),
                new UploadVisualConfigPayload(ConfigBlob.deflate(theirs.toJson())));
        // After one tick Jo's shield moves to OffHandShieldLayer and the gear layer draws nothing
        // for Jo, while our own config still puts Dev's shield on the back.
        String frame = Host.run(mc, "tick 1", "frame");
        assertTrue(frame.contains("Jo OffHandShieldLayer minecraft:shield "), frame);
        assertFalse(frame.contains("Jo VisualEquipmentLayer"), frame);
        assertTrue(rides("air"), "ours still says the back");
    }
}
