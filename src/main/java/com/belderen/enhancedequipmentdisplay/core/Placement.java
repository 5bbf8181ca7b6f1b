package com.belderen.enhancedequipmentdisplay.core;

import net.minecraft.world.item.ItemStack;

/**
 * A resolved placement of one item.
 *
 * @param groupId     the group key
 * @param priority    the group number; 0 means unnumbered
 * @param custom      whether the user repositioned this item
 * @param stack       the item to render
 * @param drawn       whether the item is drawn
 */
public record Placement(
        String groupId,
        int priority,
        boolean custom,
        ItemStack stack,
        boolean drawn
) {
    /**
     * Same value as the record's own custom() accessor.
     */
    public boolean isCustom() { return custom; }
    /**
     * Any nonzero priority counts as numbered, including negative values.
     */
    public boolean isUnnumbered() { return priority == 0; }
}
