package com.belderen.enhancedequipmentdisplay.client.config;

import com.belderen.enhancedequipmentdisplay.core.ItemCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Default gear groups and priority lists for every item-category bucket.
 */
public final class DefaultVisuals
{
    /** Maximum number of numbered priority slots. */
    public static final int MAX_PRIORITIES = 9;

    private DefaultVisuals() {}

    /**
     * The built-in item-category groups &mdash; one built-in group per configurable
     * {@link ItemCategory} bucket, each seeded with its {@link #category} presets.
     */
    public static List<GearGroup> groups()
    {
        List<GearGroup> out = new ArrayList<>();
        // Only CONFIGURABLE categories get a built-in group. Its id is the category's serialised
        // name, as GearGroup#id requires for built-ins.
        for (ItemCategory category : ItemCategory.CONFIGURABLE)
        {
            out.add(new GearGroup(category.getSerializedName(), category, category(category)));
        }
        return out;
    }

    /** Default priority list for a built-in bucket: empty for {@code NONE}, otherwise
     *  the generic two-slot baseline seeded by {@link #blank()}. */
    public static PriorityList category(ItemCategory category)
    {
        // NONE gets count 0 and no entries; forCustomItem then ends with a fresh default
        // transform.
        return category == ItemCategory.NONE ? new PriorityList(0) : blank();
    }

    /** Generic two-slot baseline (count = 2) with a default transform in each slot. */
    private static PriorityList blank()
    {
        PriorityList list = new PriorityList(2);
        list.put(1, new ItemTransform());
        list.put(2, new ItemTransform());
        return list;
    }

    /**
     * The transform a custom item borrows from the default list of its {@link ItemCategory}:
     * a copy of the entry at {@code currentPriority} (at least 1), else of priority 1, else a
     * fresh default transform.
     */
    public static ItemTransform forCustomItem(ItemCategory category, int currentPriority)
    {
        PriorityList list = category(category);
        // Priorities below 1 are raised to 1, so 0 reads slot 1. A priority of 5 on the two-slot
        // baseline finds nothing and falls to the next line.
        ItemTransform preset = list.get(Math.max(1, currentPriority));
        if (preset == null) preset = list.get(1); // empty (NONE) list, or a short one
        return preset != null ? preset.copy() : new ItemTransform();
    }
}
