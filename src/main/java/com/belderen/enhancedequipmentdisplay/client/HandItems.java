package com.belderen.enhancedequipmentdisplay.client;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Hand lookups that read a player's {@link Inventory} directly, falling back to
 * {@code getItemInHand} for entities that are not players.
 */
public final class HandItems {
    public static ItemStack offHand(LivingEntity entity) {
        Inventory inventory = inventoryOf(entity);
        // A missing element falls back to getItemInHand. A present but empty stack is returned as
        // is.
        if (inventory != null && !inventory.offhand.isEmpty()) return inventory.offhand.get(0);
        // Fall back to getItemInHand for anything without an off-hand list.
        return entity == null ? ItemStack.EMPTY : entity.getItemInHand(InteractionHand.OFF_HAND);
    }

    public static ItemStack mainHand(LivingEntity entity) {
        Inventory inventory = inventoryOf(entity);
        // For players, this is the stack in the selected hotbar slot.
        if (inventory != null) return inventory.getSelected();
        return entity == null ? ItemStack.EMPTY : entity.getItemInHand(InteractionHand.MAIN_HAND);
    }

    private static Inventory inventoryOf(LivingEntity entity) {
        // Returns null for null and for non-player entities, which sends callers to the fallback.
        return entity instanceof Player player ? player.getInventory() : null;
    }

    private HandItems() {}
}
