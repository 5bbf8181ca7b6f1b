/*
 * Writes a common config with intervalTicks 1 and maxItems 1 before booting a server, then checks
 * that the file keeps maxItems 1. One sync packet to Alice must carry the slot 0 sword and the
 * slot 40 shield but not the slot 1 axe.
 */
package com.belderen.enhancedequipmentdisplay.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;

/** Values edited in the config file hold; the equipment sync's cap. */
class EditedConfigTest {
    @TempDir
    Path dir;

    @Test
    void editedValuesHoldAndTheCapLimitsHotbarEntriesButNotTheOffHand() throws Exception {
        Path toml = dir.resolve("config/enhancedequipmentdisplay-common.toml");
        Files.createDirectories(toml.getParent());
        // intervalTicks 1 makes a single tick enough to send a sync.
        Files.writeString(toml, "[sync]\nenabled = true\nintervalTicks = 1\nmaxItems = 1\n");
        MinecraftServer server = Host.server(dir);
        assertTrue(Files.readString(toml).contains("maxItems = 1"));

        Host.run(server, "join Alice", "give Alice 0 minecraft:iron_sword", "give Alice 1 minecraft:iron_axe",
                "give Alice 40 minecraft:shield", "packets Alice", "tick 1");
        String sent = Host.run(server, "packets Alice");
        assertTrue(sent.contains("entries=[EquipmentEntry[slot=0, stack=1 minecraft:iron_sword], "
                + "EquipmentEntry[slot=40, stack=1 minecraft:shield]]"), sent);
        // Two lines: the single packet and the count line.
        assertEquals(2, sent.lines().count());
    }
}
