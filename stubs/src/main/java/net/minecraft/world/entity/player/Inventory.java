/* Stand-in for Minecraft 1.21.1 (not the real class): 36 main slots (0-8 the hotbar), the off-hand as slot 40. */
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public ItemStack getItem(int slot) {
        // There is no armor compartment: slots 36 to 39 read as empty, while Minecraft returns the
        // worn armor.
        return slot == SLOT_OFFHAND ? offhand.get(0) : slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot == SLOT_OFFHAND) offhand.set(0, stack);
        else items.set(slot, stack);
    }
}
