/*
 * Checks that with Shoulder Surfing loaded, moving the third-person camera close fades the gear
 * carried by Dev, the player the camera follows, while the gear of another player, Alice, stays
 * opaque. One frame is taken with the default camera and one with the camera close.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belderen.enhancedequipmentdisplay.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;

/** The gear's fade with Shoulder Surfing named. */
class ShoulderSurfingFadeTest {
    @TempDir
    static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = Host.client(dir, "shouldersurfing");
    }

    @Test
    void aCloseCameraFadesOurOwnGearToShoulderSurfingsAlphaAndNobodyElses() {
        // Each frame line reads player, layer, item, x y z offset, alpha and render type; at the
        // default third-person camera both items are fully opaque.
        String far = Host.run(mc, "give Dev 1 minecraft:iron_axe", "join Alice", "give Alice 1 minecraft:iron_sword",
                "camera third", "tick 20", "frame");
        assertEquals("""
                Dev VisualEquipmentLayer minecraft:iron_axe -0.322 0.821 -0.062 1.00 entity_cutout
                Alice VisualEquipmentLayer minecraft:iron_sword 0.322 0.821 -0.062 1.00 entity_cutout
                """, far);
        // After "camera third 1", Dev's axe drops to alpha 0.50 and switches from entity_cutout to
        // entity_translucent, while Alice's sword keeps 1.00 and entity_cutout at the same
        // offsets.
        assertEquals("""
                Dev VisualEquipmentLayer minecraft:iron_axe -0.322 0.821 -0.062 0.50 entity_translucent
                Alice VisualEquipmentLayer minecraft:iron_sword 0.322 0.821 -0.062 1.00 entity_cutout
                """, Host.run(mc, "camera third 1", "frame"));
    }
}
