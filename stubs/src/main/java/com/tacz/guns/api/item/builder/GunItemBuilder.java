/* Stand-in for TACZ (not the real class): builds the stack of a gun id. */
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.item.GunItem;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private ResourceLocation gunId;

    public static GunItemBuilder create() { return new GunItemBuilder(); }

    public GunItemBuilder setId(ResourceLocation id) {
        gunId = id;
        return this;
    }

    /** Empty for a gun id the index does not know. */
    public ItemStack build(HolderLookup.Provider provider) {
        if (GunItem.instance == null || TimelessAPI.getCommonGunIndex(gunId).isEmpty()) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(GunItem.instance);
        stack.set(GunItem.GUN_ID, gunId);
        return stack;
    }
}
