/*
 * Boots one dedicated server with the default common config, checks the file it wrote, then drives
 * the equipment sync with join, give, select, leave and tick commands. packets prints each
 * recorded sync packet for a player, then a count line, and clears the record, so each read shows
 * only what arrived since the last one. Each test uses its own players because they all share one
 * server.
 */
package com.belderen.enhancedequipmentdisplay.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The common config (defaults written) and the equipment sync on a dedicated server with the default settings; one boot, a pair of players a test. */
class EquipmentSyncTest {
    @TempDir
    static Path dir;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = Host.server(dir);
    }

    @Test
    void firstStartWritesTheCommonConfigWithDefaultsAndComments() throws Exception {
        String toml = Files.readString(dir.resolve("config/enhancedequipmentdisplay-common.toml"));
        assertTrue(toml.contains("[sync]"), toml);
        assertTrue(toml.contains("enabled = true"), toml);
        assertTrue(toml.contains("intervalTicks = 10"), toml);
        assertTrue(toml.contains("maxItems = 12"), toml);
        assertTrue(toml.contains("#How often (in ticks) inventories are checked for changes."), toml);
    }

    @Test
    void equipmentGoesToTheOwnerAndTrackersOnTheIntervalAndOnlyWhenChanged() {
        Host.run(server, "join Alice", "join Bob", "give Alice 0 minecraft:iron_sword", "give Alice 40 minecraft:shield 3",
                "tick 10", "packets Alice", "packets Bob");
        // After the axe is given, nine ticks send nothing and the tenth does, so a change waits
        // for the ten-tick interval.
        Host.run(server, "give Alice 2 minecraft:iron_axe", "tick 9");
        assertEquals("0 packets", Host.run(server, "packets Bob").strip());
        Host.run(server, "tick 1");
        String alice = "enhancedequipmentdisplay:sync_equipment entityId=" + Main.player(server, "Alice").getId()
                + " heldSlot=0 entries=[EquipmentEntry[slot=0, stack=1 minecraft:iron_sword], "
                + "EquipmentEntry[slot=2, stack=1 minecraft:iron_axe], EquipmentEntry[slot=40, stack=1 minecraft:shield]]";
        // The owner and the tracking player Bob receive the same packet.
        assertEquals(alice + "\n1 packets\n", Host.run(server, "packets Bob"));
        assertEquals(alice + "\n1 packets\n", Host.run(server, "packets Alice"));

        // Twenty ticks with no change send nothing.
        Host.run(server, "tick 20");
        assertEquals("0 packets", Host.run(server, "packets Bob").strip());

        // A change of selected slot on its own is enough to send.
        Host.run(server, "select Alice 4", "tick 10");
        assertTrue(Host.run(server, "packets Bob").contains("heldSlot=4"));
    }

    @Test
    void aLateTrackerGetsTheCurrentState() {
        // Carol joins after Dana's state was sent and still receives it.
        Host.run(server, "join Dana", "give Dana 1 minecraft:bow", "tick 10", "join Carol");
        assertTrue(Host.run(server, "packets Carol").contains("stack=1 minecraft:bow"));
    }

    @Test
    void aNewLoginSendsAgainThoughNothingChanged() {
        // Once synced, ten unchanged ticks send nothing; leaving and rejoining sends the empty
        // state again with heldSlot 0.
        Host.run(server, "join Erin", "tick 10", "packets Erin", "tick 10");
        assertEquals("0 packets", Host.run(server, "packets Erin").strip());
        Host.run(server, "leave Erin", "join Erin", "packets Erin", "tick 10");
        assertTrue(Host.run(server, "packets Erin").contains("heldSlot=0 entries=[]"));
    }
}
