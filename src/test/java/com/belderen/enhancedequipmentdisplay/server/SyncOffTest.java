/*
 * Writes a common config that turns sync off before the server is built from that folder, then has
 * Alice get an iron sword and upload an arrangement while Bob watches and Carol joins late, and
 * expects all three packet logs to be empty.
 */
package com.belderen.enhancedequipmentdisplay.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.network.UploadVisualConfigPayload;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.network.StandInChannel;

/** Equipment sync and arrangement relay with sync.enabled false: nothing goes out, uploads are dropped. */
class SyncOffTest {
    @TempDir
    Path dir;

    @Test
    void nothingIsSentOrRelayedWhileSyncIsOff() throws Exception {
        Path toml = dir.resolve("config/enhancedequipmentdisplay-common.toml");
        Files.createDirectories(toml.getParent());
        // Written before Host.server is called, so the server starts from a config with sync
        // disabled.
        Files.writeString(toml, "[sync]\nenabled = false\n");
        MinecraftServer server = Host.server(dir);
        Host.run(server, "join Alice", "join Bob", "give Alice 0 minecraft:iron_sword", "tick 20");
        StandInChannel.toServer(Main.player(server, "Alice"), new UploadVisualConfigPayload(new byte[] {1, 2, 3}));
        // Carol joins after the upload, so she is the case of a stored arrangement that would
        // reach a late joiner if the relay were on.
        Host.run(server, "tick 1", "join Carol");
        assertEquals("0 packets", Host.run(server, "packets Bob").strip());
        assertEquals("0 packets", Host.run(server, "packets Alice").strip());
        assertEquals("0 packets", Host.run(server, "packets Carol").strip());
    }
}
