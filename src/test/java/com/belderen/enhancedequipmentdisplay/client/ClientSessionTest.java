/*
 * Drives one client, booted once, through Host's command strings and checks what the client holds
 * afterwards: the open screen, the per-player caches and the lines the gear layer printed for a
 * frame. Every test shares that client, so each one joins its own named player and closes any
 * screen it opens, which keeps later tests from seeing its state. Another player's arrangement
 * goes up through upload and comes back through gear, which reads one frame and keeps one player's
 * lines.
 */
package com.belderen.enhancedequipmentdisplay.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;
import com.belderen.enhancedequipmentdisplay.client.config.ItemTransform;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.EquipmentConfigScreen;
import com.belderen.enhancedequipmentdisplay.network.ConfigBlob;
import com.belderen.enhancedequipmentdisplay.network.SyncVisualConfigPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.Main;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.network.StandInChannel;

/** From the client start: the K key, the mod list's button, login/logout/leave, other players' gear. */
class ClientSessionTest {
    @TempDir
    static Path dir;
    /**
     * Shared by every test; boot starts it once, before any test runs, with the class's temporary
     * directory as the game directory.
     */
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = Host.client(dir);
    }

    private static AbstractClientPlayer client(String name) {
        // Finds the client's entity for a joined name. orElseThrow fails the test if that player
        // has not reached the client level yet, which is why each join is followed by ticks.
        return mc.level.players().stream().filter(p -> p.getName().getString().equals(name)).findFirst().orElseThrow();
    }

    /** The player's own client uploads the arrangement, through the start's upload command. */
    private static void upload(String player, VisualConfig config) throws IOException {
        // Each player has one file in the shared directory, so a second upload for the same player
        // overwrites the first. The tick lets the upload be handled before the caller asserts.
        Path file = Files.writeString(dir.resolve(player + ".json"), config.toJson());
        Host.run(mc, "upload " + player + " " + file, "tick 1");
    }

    /** What the gear layer drew for a player in one frame: "item x y z alpha type" each. */
    private static List<String> gear(String player) {
        String prefix = player + " VisualEquipmentLayer ";
        // Keeps only this player's lines and strips the prefix, so "Bob VisualEquipmentLayer
        // minecraft:iron_sword 0.322 ..." becomes "minecraft:iron_sword 0.322 ...".
        return Host.run(mc, "frame").lines().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }

    @Test
    void theKeyOpensTheConfigScreenAndAPressWhileAScreenIsOpenIsDropped() {
        Host.run(mc, "key 75", "tick 1");
        Screen open = mc.screen;
        assertInstanceOf(EquipmentConfigScreen.class, open);
        // A second K press while the screen is open. The same screen must still be open after the
        // tick, and once it is closed a further tick must not open it again, so the press was
        // dropped rather than kept for later.
        KeyMapping.click(75);
        Host.run(mc, "tick 1");
        assertSame(open, mc.screen);
        mc.setScreen(null);
        Host.run(mc, "tick 1");
        assertNull(mc.screen, "the press was not kept for later");
    }

    @Test
    void theModListButtonOpensTheScreenWhichReturnsToTheListOnClose() {
        // The next key press closes the screen, and the test expects to land back on the mod list
        // rather than on no screen.
        Host.run(mc, "modconfig");
        assertInstanceOf(EquipmentConfigScreen.class, mc.screen);
        Host.run(mc, "key 256");
        assertInstanceOf(ModListScreen.class, mc.screen);
        mc.setScreen(null);
    }

    @Test
    void loginSyncsIntegrationGroupsAndUploadsAndLogoutClearsBothCaches() throws IOException {
        // A group matching kind:sword is there before anyone joins, so integration groups are
        // already in the local arrangement.
        assertTrue(VisualConfig.get().groups.stream().anyMatch(g -> g.match.equals("kind:sword")), "integration groups");
        Host.run(mc, "join Ann", "give Ann 1 minecraft:iron_axe", "tick 10");
        // A JSON round trip gives a separate object, so forPlayer returning something other than
        // the local config shows Ann's upload was relayed and kept.
        upload("Ann", VisualConfig.fromJson(VisualConfig.get().toJson(), 0));
        AbstractClientPlayer ann = client("Ann");
        assertNotSame(VisualConfig.get(), RemoteVisualConfigs.forPlayer(ann));
        assertEquals(1, ClientEquipmentCache.entriesFor(ann).size());

        // After logout, forPlayer falls back to the local config and Ann's equipment entries are
        // gone.
        Host.run(mc, "logout");
        assertSame(VisualConfig.get(), RemoteVisualConfigs.forPlayer(ann));
        assertTrue(ClientEquipmentCache.entriesFor(ann).isEmpty());
        Host.run(mc, "packets Ann", "login", "tick 1");
        // The trailing space after the id keeps a longer entity id from matching.
        assertTrue(Host.run(mc, "packets Ann").contains("sync_visual_config entityId=" + mc.player.getId() + " "),
                "our arrangement went up and was relayed");
    }

    @Test
    void aPlayerLeavingIsForgotten() throws IOException {
        Host.run(mc, "join Bea", "give Bea 1 minecraft:iron_axe", "tick 10");
        upload("Bea", VisualConfig.fromJson(VisualConfig.get().toJson(), 0));
        AbstractClientPlayer bea = client("Bea");
        // Leaving clears the same two caches that logout clears, but only for that one player.
        Host.run(mc, "leave Bea");
        assertSame(VisualConfig.get(), RemoteVisualConfigs.forPlayer(bea));
        assertTrue(ClientEquipmentCache.entriesFor(bea).isEmpty());
    }

    @Test
    void anotherPlayersGearIsDrawnWithTheirBoundedArrangementUntilOneThatIsNoneArrives() throws IOException {
        Host.run(mc, "camera third", "join Bob", "give Bob 1 minecraft:iron_sword", "give Dev 1 minecraft:iron_sword", "tick 10");
        // The line Bob's sword gets under the local arrangement: item, x, y, z, alpha and render
        // type.
        String ours = "minecraft:iron_sword 0.322 0.821 -0.062 1.00 entity_cutout";
        assertEquals(List.of(ours), gear("Bob"));

        VisualConfig theirs = VisualConfig.fromJson(VisualConfig.get().toJson(), 0);
        ItemTransform weapon = theirs.group("weapon").entries.get(1);
        weapon.alignment = "TORSO";
        // A posY of 1000 is far out of range; the expected y of 1.993 is what is drawn once it is
        // bounded to 64, and TORSO alignment puts x at 0.
        weapon.posY = 1000;
        upload("Bob", theirs);
        assertEquals(List.of("minecraft:iron_sword 0.000 1.993 -0.179 1.00 entity_cutout"), gear("Bob"), "posY bounded to 64");
        // Dev's own gear is still drawn with the local arrangement.
        assertEquals(List.of(ours), gear("Dev"));

        // JSON that is no arrangement, and bytes that are no blob, each put Bob back on ours.
        for (byte[] notAnArrangement : new byte[][] {ConfigBlob.deflate("[]"), {1, 2, 3}}) {
            // A valid arrangement is sent, then the bad one, both before a single tick. Bob must
            // end up on ours, so a bad payload clears the earlier one rather than being ignored.
            // "[]" inflates to JSON that is no arrangement; {1, 2, 3} fails to inflate, so
            // ConfigBlob.inflate gives null.
            for (byte[] config : new byte[][] {ConfigBlob.deflate(theirs.toJson()), notAnArrangement}) {
                StandInChannel.toClient(Main.player(mc.getSingleplayerServer(), "Dev"),
                        new SyncVisualConfigPayload(client("Bob").getId(), config));
            }
            Host.run(mc, "tick 1");
            assertEquals(List.of(ours), gear("Bob"));
        }
    }
}
