package com.belderen.enhancedequipmentdisplay.client;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.ItemTransform;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;

/**
 * A sanity floor for configs that arrived from another player's machine.
 * <p>
 * This only bounds sizes and transform values so that one upload cannot harm
 * this client.
 */
public final class SaneConfig {
    // A generous box: these cap damage, they do not edit anybody's taste.
    private static final float POS_LIMIT = 64f;
    private static final float ROT_LIMIT = 180f;
    private static final float SCALE_MIN = 10f;
    private static final float SCALE_MAX = 200f;

    // Fan-out caps on the collections a synced config may carry.
    private static final int MAX_GROUPS = 256;
    private static final int MAX_ENTRIES_PER_GROUP = 64;
    private static final int MAX_CUSTOM_ITEMS = 512;
    private static final int MAX_BLACKLIST = 512;
    private static final int MAX_ITEMS_PER_GROUP = 512;

    public static VisualConfig clamp(VisualConfig config) {
        if (config == null) return null;
        if (config.groups != null) {
            trim(config.groups, MAX_GROUPS, "groups");
            for (GearGroup group : config.groups) {
                if (group == null) continue;
                if (group.items != null) trim(group.items, MAX_ITEMS_PER_GROUP, "group items");
                if (group.entries == null) continue;
                group.entries.count = net.minecraft.util.Mth.clamp(
                        group.entries.count, 0, MAX_ENTRIES_PER_GROUP);
                trim(group.entries.entries, MAX_ENTRIES_PER_GROUP, "group entries");
                for (ItemTransform transform : group.entries.entries.values()) clamp(transform);
            }
        }
        if (config.customItems != null) {
            trim(config.customItems, MAX_CUSTOM_ITEMS, "custom items");
            for (ItemTransform transform : config.customItems.values()) clamp(transform);
        }
        if (config.blacklist != null) trim(config.blacklist, MAX_BLACKLIST, "blacklist");
        return config;
    }

    private static void clamp(ItemTransform transform) {
        if (transform == null) return;
        transform.posX = bound(transform.posX, -POS_LIMIT, POS_LIMIT, 0f);
        transform.posY = bound(transform.posY, -POS_LIMIT, POS_LIMIT, 0f);
        transform.posZ = bound(transform.posZ, -POS_LIMIT, POS_LIMIT, 0f);
        transform.rotX = bound(transform.rotX, -ROT_LIMIT, ROT_LIMIT, 0f);
        transform.rotY = bound(transform.rotY, -ROT_LIMIT, ROT_LIMIT, 0f);
        transform.rotZ = bound(transform.rotZ, -ROT_LIMIT, ROT_LIMIT, 0f);
        transform.scale = bound(transform.scale, SCALE_MIN, SCALE_MAX, 100f);
        transform.thickness = bound(transform.thickness, SCALE_MIN, SCALE_MAX, 100f);
    }

    private static float bound(float value, float min, float max, float fallback) {
        // NaN fails every comparison, so Mth.clamp would let it through.
        if (Float.isNaN(value)) return fallback;
        return Mth.clamp(value, min, max);
    }

    private static void trim(List<?> list, int max, String what) {
        if (list.size() <= max) return;
        WeaponsEquipment.LOGGER.warn("A synced visual config carried {} {}; keeping the first {}", list.size(), what, max);
        list.subList(max, list.size()).clear();
    }

    private static void trim(Map<String, ?> map, int max, String what) {
        if (map.size() <= max) return;
        WeaponsEquipment.LOGGER.warn("A synced visual config carried {} {}; keeping the first {}", map.size(), what, max);
        Iterator<?> iterator = map.entrySet().iterator();
        for (int seen = 0; iterator.hasNext(); seen++) {
            iterator.next();
            if (seen >= max) iterator.remove();
        }
    }

    private SaneConfig() {}
}
