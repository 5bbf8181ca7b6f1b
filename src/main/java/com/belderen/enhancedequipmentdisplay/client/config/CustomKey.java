package com.belderen.enhancedequipmentdisplay.client.config;

import com.belderen.enhancedequipmentdisplay.client.compat.TaczCategories;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Encodes and resolves the {@code "<base>#<variant>"} key that tells apart gear sharing one
 * item but differing in variant &mdash; a TACZ gun's id is joined to its item's id with
 * {@code #}.
 */
public final class CustomKey
{
    /** Joins the item id to the variant discriminator. */
    private static final char VARIANT = '#';

    private CustomKey() {}

    /**
     * The key for what {@code stack} actually is &mdash; {@code "<item id>"} for ordinary gear, with
     * {@code "#<gun id>"} appended for a TACZ gun (via {@link TaczCategories#gunIdOf}).
     * Returns {@code null} for a null or empty stack, or an item without a registry id.
     */
    public static String of(ItemStack stack)
    {
        if (stack == null || stack.isEmpty()) return null;

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null) return null;

        ResourceLocation gun = TaczCategories.gunIdOf(stack);
        // For example, item "a:item" with gun "b:gun" gives "a:item#b:gun"; without a gun the key
        // is just "a:item".
        return gun == null ? itemId.toString() : itemId + String.valueOf(VARIANT) + gun;
    }

    /**
     * The item portion of {@code key} &mdash; everything before the first {@code #}, or the
     * whole key when there is none.
     */
    public static String baseOf(String key)
    {
        if (key == null) return null;
        int sep = key.indexOf(VARIANT);
        // '#' cannot occur in a ResourceLocation, so the first '#' is always the separator.
        return sep < 0 ? key : key.substring(0, sep);
    }

    /** {@code true} if {@code key} carries a variant discriminator. */
    public static boolean hasVariant(String key)
    {
        return key != null && key.indexOf(VARIANT) >= 0;
    }

    /**
     * A fresh display {@link ItemStack} for {@code key} &mdash; the variant's gun when one resolves
     * (via {@link TaczCategories#gunFor}), else the plain item. {@link ItemStack#EMPTY} when the
     * key is null or its base id cannot be parsed.
     */
    public static ItemStack stackFor(String key)
    {
        if (key == null) return ItemStack.EMPTY;

        if (hasVariant(key))
        {
            // Everything after the first '#' is the gun id. When no gun stack results, the code
            // falls through to the plain item.
            ResourceLocation gun = ResourceLocation.tryParse(key.substring(key.indexOf(VARIANT) + 1));
            ItemStack gunStack = TaczCategories.gunFor(gun);
            if (!gunStack.isEmpty()) return gunStack;
        }

        ResourceLocation base = ResourceLocation.tryParse(baseOf(key));
        return base == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(base));
    }

    /** Display name for a key &mdash; the resolved stack's hover name, else the base id's path, else the raw key. */
    public static Component nameFor(String key)
    {
        ItemStack stack = stackFor(key);
        // Only a non-empty stack supplies the hover name; otherwise the base id's path is used.
        if (!stack.isEmpty()) return stack.getHoverName();

        ResourceLocation base = ResourceLocation.tryParse(baseOf(key));
        // String.valueOf keeps a null key printable instead of throwing.
        return Component.literal(base == null ? String.valueOf(key) : base.getPath());
    }
}
