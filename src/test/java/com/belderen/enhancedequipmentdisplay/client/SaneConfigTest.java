/*
 * Builds one arrangement that is over every limit, runs SaneConfig.clamp once and checks each
 * bound. Lists and maps are cut down to their first entries, entry counts are capped, and
 * transform values are boxed into ranges, with NaN replaced by a fallback.
 */
package com.belderen.enhancedequipmentdisplay.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.ItemTransform;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The bounding of an arrangement received from another player. */
class SaneConfigTest {
    @Test
    void sizesAreCutToTheFirstOnesAndTransformValuesBoxedWithNaNFallingBack() {
        VisualConfig config = new VisualConfig();
        // 300 groups, 600 custom items and 600 blacklist names, all above the 256 and 512 limits
        // asserted below.
        for (int i = 0; i < 300; i++) config.groups.add(new GearGroup());
        for (int i = 0; i < 600; i++) {
            config.customItems.put("k" + i, new ItemTransform());
            config.blacklist.add("b" + i);
        }
        GearGroup group = config.groups.get(0);
        group.entries.count = 100;
        // A count of 100 and 70 entries, both above the 64 asserted below.
        for (int i = 0; i < 70; i++) group.entries.put(i, new ItemTransform());
        ItemTransform wild = group.entries.get(1);
        wild.posX = Float.NaN;
        wild.posY = -1000;
        wild.rotZ = 500;
        wild.scale = 5;
        wild.thickness = Float.NaN;
        config.customItems.get("k0").scale = 1000;

        SaneConfig.clamp(config);

        assertEquals(256, config.groups.size());
        assertEquals(64, group.entries.count);
        assertEquals(64, group.entries.entries.size());
        // NaN posX becomes 0, posY -1000 rises to -64, rotZ 500 drops to 180, scale 5 rises to 10,
        // and NaN thickness falls back to 100.
        assertEquals(List.of(0f, -64f, 180f, 10f, 100f), List.of(wild.posX, wild.posY, wild.rotZ, wild.scale, wild.thickness));
        assertEquals(512, config.customItems.size());
        // The first 512 keys in insertion order are kept, k0 to k511.
        assertTrue(config.customItems.containsKey("k511") && !config.customItems.containsKey("k512"), "the first are kept");
        // A custom item's scale of 1000 is brought down to 200.
        assertEquals(200f, config.customItems.get("k0").scale);
        assertEquals(512, config.blacklist.size());
        assertEquals("b511", config.blacklist.get(511));
    }
}
