/* Stand-in for TACZ (not the real class): the one gun item; each stack names its gun by a gun-id component. */
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item implements IGun {
    /** Sent with the stack, so every side knows which gun it is. */
    public static final DataComponentType<ResourceLocation> GUN_ID = DataComponentType.register("tacz:gun_id",
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ResourceLocation::toString, ResourceLocation::parse));
    public static GunItem instance;

    public GunItem() {
        super(new Item.Properties());
    }

    /** Stand-in: registers the gun item (when TACZ is loaded). */
    public static void register() {
        instance = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun"), new GunItem());
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        return stack.get(GUN_ID);
    }

    @Override
    public Component getName(ItemStack stack) {
        ResourceLocation gunId = getGunId(stack);
        return gunId == null ? super.getName(stack) : Component.translatable(gunId.getNamespace() + ".gun." + gunId.getPath());
    }
}
