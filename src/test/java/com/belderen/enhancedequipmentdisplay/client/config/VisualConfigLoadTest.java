/*
 * Checks how VisualConfig.load treats visuals.json in config/enhancedequipmentdisplay. A fresh
 * game dir is seeded at version 16, and versions 15 and 14 are migrated step by step with the
 * original kept as visuals-vN-backup.json. Version 13 and files that do not parse are replaced by
 * defaults and backed up, and files from the former config/weaponsequipment folder are carried
 * over. The tests write the file themselves and call load() directly, so they share the folder on
 * disk and the VisualConfig singleton.
 */
package com.belderen.enhancedequipmentdisplay.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's visuals.json seeded, migrated with a backup, or carried over from the former folder. */
class VisualConfigLoadTest {
    @TempDir
    static Path dir;
    static Path folder;
    static String seeded;

    @BeforeAll
    static void boot() throws Exception {
        Host.client(dir);
        folder = dir.resolve("config/enhancedequipmentdisplay");
        // Read in setup, before any test rewrites the file, so it holds exactly what seeding
        // wrote.
        seeded = Files.readString(VisualConfig.file());
    }

    private static ItemTransform weapon1() {
        // Priority 1 of the weapon group: the one entry each load test writes and reads back.
        return VisualConfig.get().group("weapon").entries.get(1);
    }

    /** Writes visuals.json with one weapon entry and loads it as the client's setup does. */
    private static String loadFile(int version, String entry) throws Exception {
        // Builds a minimal document with a version number and a weapon group of count 2 that sets
        // only entry "1"; the text is returned so the backup can be compared with it exactly.
        String json = "{\"version\": " + version + ", \"groups\": [{\"id\": \"weapon\", \"entries\": {\"count\": 2, "
                + "\"entries\": {\"1\": " + entry + "}}}]}";
        Files.writeString(folder.resolve("visuals.json"), json);
        VisualConfig.load();
        return json;
    }

    @Test
    void aFreshGameDirIsSeededFromTheBundledProfile() {
        VisualConfig read = VisualConfig.fromJson(seeded, 0);
        assertTrue(seeded.contains("\"version\": 16"), seeded);
        assertEquals(List.of("weapon", "tool", "shield", "ranged"), read.groups.stream().limit(4).map(g -> g.id).toList());
        // The seeded weapon priority 1 sits on HIP_LEFT with rotY 88.
        assertEquals(List.of("HIP_LEFT", 88f), List.of(read.group("weapon").entries.get(1).alignment, read.group("weapon").entries.get(1).rotY));
    }

    @Test
    void versions15And14AreMigratedStepByStepAndBackedUp() throws Exception {
        String v15 = loadFile(15, "{\"alignment\": \"TORSO\", \"posX\": 2, \"rotX\": 90, \"rotY\": 90}");
        // Rotating 90 about X and then 90 about Y is one rotation of 120 degrees about the axis
        // (1,1,1)/√3, so each component of the rotation vector is 120/√3 ≈ 69.3, stored as 69.
        assertEquals(List.of(2f, 69f, 69f, 69f), List.of(weapon1().posX, weapon1().rotX, weapon1().rotY, weapon1().rotZ),
                "v15: positions kept, X-then-Y euler angles become one rotation vector");
        // The backup holds the text exactly as written before migration, and the rewritten file
        // carries version 16.
        assertEquals(v15, Files.readString(folder.resolve("visuals-v15-backup.json")));
        assertTrue(Files.readString(VisualConfig.file()).contains("\"version\": 16"));
        // A second load reads the version 16 file, so the rotation stays 69 instead of being
        // converted again.
        VisualConfig.load();
        assertEquals(69f, weapon1().rotX, "a migrated file is not migrated again");

        // Version 14 positions are multiplied by 4 into quarter pixels, so 2 becomes 8 and -0.5
        // becomes -2; the alignment is kept.
        String v14 = loadFile(14, "{\"alignment\": \"TORSO\", \"posX\": 2, \"posY\": -0.5}");
        assertEquals(List.of(8f, -2f), List.of(weapon1().posX, weapon1().posY), "v14: positions in quarter pixels");
        assertEquals("TORSO", weapon1().alignment);
        assertEquals(v14, Files.readString(folder.resolve("visuals-v14-backup.json")));
    }

    @Test
    void anOlderOrUnreadableFileIsReplacedByTheDefaultsAndBackedUp() throws Exception {
        // Version 13 is not migrated: the HEAD alignment is dropped and the default HIP_LEFT comes
        // back.
        String v13 = loadFile(13, "{\"alignment\": \"HEAD\"}");
        assertEquals("HIP_LEFT", weapon1().alignment);
        assertEquals(v13, Files.readString(folder.resolve("visuals-v13-backup.json")));

        // Claims version 16 but is not valid JSON (",,"), so load falls back to defaults and backs
        // the text up under an "unreadable" name instead of a version.
        String broken = "{\"version\": 16, \"groups\": [{\"id\": \"weapon\",, }]}";
        Files.writeString(folder.resolve("visuals.json"), broken);
        VisualConfig.load();
        assertEquals("HIP_LEFT", weapon1().alignment);
        assertEquals(broken, Files.readString(folder.resolve("visuals-unreadable-backup.json")));
    }

    @Test
    void theFormerFolderIsCarriedOverWithoutOverwritingAndLeftInPlace() throws Exception {
        // The former folder holds a visuals.json and two presets; mine.json also exists in the new
        // folder with different content.
        Path former = dir.resolve("config/weaponsequipment");
        Files.createDirectories(former.resolve("presets"));
        Files.writeString(former.resolve("visuals.json"), "{\"version\": 16, \"blacklist\": [\"minecraft:stick\"]}");
        Files.writeString(former.resolve("presets/pvp.json"), "theirs");
        Files.writeString(former.resolve("presets/mine.json"), "theirs");
        Files.createDirectories(folder.resolve("presets"));
        Files.writeString(folder.resolve("presets/mine.json"), "mine");
        // With no visuals.json in the new folder, load takes the one from the former folder.
        Files.delete(VisualConfig.file());

        VisualConfig.load();
        // The former blacklist arrives, the preset missing here is copied, the one already here
        // keeps its content, and the former file stays in place.
        assertEquals(List.of("minecraft:stick"), VisualConfig.get().blacklist);
        assertEquals("theirs", Files.readString(folder.resolve("presets/pvp.json")));
        assertEquals("mine", Files.readString(folder.resolve("presets/mine.json")));
        assertTrue(Files.exists(former.resolve("visuals.json")));
    }
}
