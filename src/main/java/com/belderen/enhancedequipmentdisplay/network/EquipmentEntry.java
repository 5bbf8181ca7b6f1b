package com.belderen.enhancedequipmentdisplay.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * One inventory slot, keyed by its raw server slot index.
 *
 * Slots 0..8 are the hotbar, so "is this the selected hotbar slot?" is a
 * single integer comparison on the render side.
 */
public record EquipmentEntry(int slot, ItemStack stack) {

    /**
     * Wire order: VarInt slot, then the stack. OPTIONAL_STREAM_CODEC allows an empty stack to
     * travel.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EquipmentEntry> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, EquipmentEntry::slot,
                    ItemStack.OPTIONAL_STREAM_CODEC, EquipmentEntry::stack,
                    EquipmentEntry::new);

    public boolean isHotbar() {
        // Inclusive range 0..8. Negative slot indices are never hotbar.
        return slot >= 0 && slot < 9;
    }

    /** Whether another entry has the same slot and the same item with the same components. */
    public boolean sameItem(EquipmentEntry other) {
        // Count is ignored, so stacks of different sizes with the same item and components match.
        // A null other gives false.
        return other != null
                && other.slot == slot
                && ItemStack.isSameItemSameComponents(stack, other.stack);
    }
}
