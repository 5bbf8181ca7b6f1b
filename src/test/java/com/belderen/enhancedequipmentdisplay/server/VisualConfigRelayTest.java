/*
 * Boots one server for the whole class and drives it through Host commands, sending arrangement
 * uploads in through StandInChannel and reading each player's packet log as text. The first test
 * checks the throttle: an upload goes at once to trackers and the uploader, later ones within two
 * seconds are held, and only the newest is relayed once the gap has passed. The second checks the
 * stored arrangement: a player who joins afterwards receives it, until its owner leaves.
 */
package com.belderen.enhancedequipmentdisplay.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.network.UploadVisualConfigPayload;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.network.StandInChannel;

/** The arrangement relay on the server: uploads arrive on a player's connection and are relayed as VisualConfigRelay says. */
class VisualConfigRelayTest {
    @TempDir
    static Path dir;
    /**
     * Shared by both tests in whatever order JUnit runs them, which is why each test uses its own
     * player names.
     */
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        server = Host.server(dir);
    }

    /**
     * Sends a zero-filled payload of the given size as that player, then runs one tick so the
     * server has handled it before the caller reads any log.
     */
    private static void upload(String player, int size) {
        StandInChannel.toServer(Main.player(server, player), new UploadVisualConfigPayload(new byte[size]));
        Host.run(server, "tick 1");
    }

    /**
     * The log line a relay of that player's arrangement should produce; relayed("Alice", 10) ends
     * in "config=10 bytes" after Alice's entity id.
     */
    private static String relayed(String player, int bytes) {
        return "enhancedequipmentdisplay:sync_visual_config entityId=" + Main.player(server, player).getId()
                + " config=" + bytes + " bytes";
    }

    @Test
    void anUploadGoesToTrackersAndSelfAndTheLatestInsideTheGapFollowsLater() throws Exception {
        Host.run(server, "join Alice", "join Bob");
        upload("Alice", 10);
        assertTrue(Host.run(server, "packets Bob").contains(relayed("Alice", 10)));
        assertTrue(Host.run(server, "packets Alice").contains(relayed("Alice", 10)));

        upload("Alice", 11);
        upload("Alice", 12);
        // Read only to empty Alice's log; Bob's count of 0 on the next line shows that reading a
        // log starts its count afresh.
        Host.run(server, "packets Alice");
        assertEquals("0 packets", Host.run(server, "packets Bob").strip(), "throttled inside two seconds");
        // A real-time wait just past the two-second gap; the single tick after it is what lets the
        // held upload go out.
        Thread.sleep(2_100);
        Host.run(server, "tick 1");
        // An exact match: Bob gets one packet, the 12-byte upload, and the 11-byte one in between
        // is never sent.
        assertEquals(relayed("Alice", 12) + "\n1 packets\n", Host.run(server, "packets Bob"));
    }

    @Test
    void aLaterTrackerAndAJoiningPlayerGetTheStoredArrangement() {
        Host.run(server, "join Carol");
        upload("Carol", 20);
        Host.run(server, "join Dana");
        // Dana hears it on login and again when she starts tracking Carol.
        assertTrue(Host.run(server, "packets Dana").contains(relayed("Carol", 20)));

        // Built before Carol leaves, since relayed looks her up on the server to get her entity
        // id.
        String carols = relayed("Carol", 20);
        Host.run(server, "leave Carol", "join Erin");
        assertFalse(Host.run(server, "packets Erin").contains(carols), "a player who left is no longer relayed");
    }
}
