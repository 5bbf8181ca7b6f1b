package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import com.belderen.enhancedequipmentdisplay.core.ItemCategory;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The icon that stands for each item category wherever a group has no
 * icon of its own.
 */
public final class CategoryTab {

    /** A fresh stack of a vanilla item of the category; empty for NONE. */
    public static ItemStack iconFor(ItemCategory category) {
        return switch (category) {
            case WEAPON -> new ItemStack(Items.IRON_SWORD);
            case TOOL -> new ItemStack(Items.IRON_PICKAXE);
            case SHIELD -> new ItemStack(Items.SHIELD);
            case RANGED -> new ItemStack(Items.BOW);
            case NONE -> ItemStack.EMPTY;
        };
    }

    private CategoryTab() {
    }
}
