/* Stand-in for Minecraft 1.21.1 (not the real class): the vanilla items the mod names, and some gear to play with. */
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /**
     * Minecraft makes air an AirItem bound to the air block; here it is a plain Item, which
     * ItemStack.isEmpty still recognises by identity.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STICK = register("stick", Item::new, new Item.Properties());
    public static final Item APPLE = register("apple", Item::new, new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", Item::new, new Item.Properties());
    public static final Item IRON_SWORD = register("iron_sword", SwordItem::new, new Item.Properties().attackDamage(5));
    public static final Item DIAMOND_SWORD = register("diamond_sword", SwordItem::new, new Item.Properties().attackDamage(6));
    public static final Item IRON_AXE = register("iron_axe", AxeItem::new, new Item.Properties().tool().attackDamage(8));
    public static final Item DIAMOND_AXE = register("diamond_axe", AxeItem::new, new Item.Properties().tool().attackDamage(8));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", PickaxeItem::new, new Item.Properties().tool().attackDamage(3));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", PickaxeItem::new, new Item.Properties().tool().attackDamage(4));
    public static final Item IRON_SHOVEL = register("iron_shovel", ShovelItem::new, new Item.Properties().tool().attackDamage(3.5));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", ShovelItem::new, new Item.Properties().tool().attackDamage(4.5));
    public static final Item IRON_HOE = register("iron_hoe", HoeItem::new, new Item.Properties().tool().attackDamage(0));
    public static final Item DIAMOND_HOE = register("diamond_hoe", HoeItem::new, new Item.Properties().tool().attackDamage(0));
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties());
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties());
    public static final Item MACE = register("mace", MaceItem::new, new Item.Properties().attackDamage(5));
    public static final Item TRIDENT = register("trident", TridentItem::new, new Item.Properties().attackDamage(8));
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties());
    public static final Item SHIELD = register("shield", ShieldItem::new, new Item.Properties());
    /**
     * These armor pieces are plain Items here, whereas Minecraft makes each an ArmorItem with its
     * material and slot, so a check by class or armor data finds nothing on them.
     */
    public static final Item IRON_HELMET = register("iron_helmet", Item::new, new Item.Properties());
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", Item::new, new Item.Properties());
    public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", Item::new, new Item.Properties());
    public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", Item::new, new Item.Properties());
    public static final Item CHAINMAIL_LEGGINGS = register("chainmail_leggings", Item::new, new Item.Properties());
    public static final Item GOLDEN_LEGGINGS = register("golden_leggings", Item::new, new Item.Properties());
    public static final Item CHAINMAIL_BOOTS = register("chainmail_boots", Item::new, new Item.Properties());
    public static final Item GOLDEN_BOOTS = register("golden_boots", Item::new, new Item.Properties());

    /** Registers an item under minecraft:name; other stand-in mods register theirs with Registry.register. */
    public static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), factory.apply(properties));
    }

    /** Loads this class, so every item above is registered. */
    public static void bootstrap() {
    }

    private Items() {}
}
