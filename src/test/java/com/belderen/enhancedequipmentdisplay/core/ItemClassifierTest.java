/*
 * Registers items under the eedtest namespace and checks ItemClassifier.classify for each against
 * an expected category, alongside some vanilla items. Each test item is built to reach a
 * particular step, through its class, use animation, attack damage or tool component. The expected
 * map is a LinkedHashMap, so items are checked in insertion order. Each failure names the item's
 * registry key.
 */
package com.belderen.enhancedequipmentdisplay.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.UseAnim;

/**
 * Classification order: the mod's tags (hidden first), the item's class, vanilla's tool tags, the use animation,
 * attack damage, the tool component. The eedtest items exist only in this test; src/test/resources tags them.
 */
class ItemClassifierTest {
    /**
     * An anonymous Item subclass that reports a fixed use animation, registered as eedtest:name.
     */
    private static Item item(String name, UseAnim anim, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("eedtest", name),
                new Item(properties) {
                    @Override public UseAnim getUseAnimation(ItemStack stack) { return anim; }
                });
    }

    private static Item item(String name) {
        return item(name, UseAnim.NONE, new Item.Properties());
    }

    @Test
    void eachStepDecidesBeforeTheNext() {
        Map<Item, ItemCategory> expected = new LinkedHashMap<>();
        expected.put(item("hidden_sword"), ItemCategory.NONE);
        expected.put(item("weapon_tool"), ItemCategory.WEAPON);
        expected.put(Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("eedtest", "tool_sword"),
                new SwordItem(new Item.Properties())), ItemCategory.TOOL);
        expected.put(item("tool_shield"), ItemCategory.TOOL);
        expected.put(item("shield_ranged"), ItemCategory.SHIELD);
        expected.put(item("ranged"), ItemCategory.RANGED);
        expected.put(Items.SHIELD, ItemCategory.SHIELD);
        expected.put(Items.CROSSBOW, ItemCategory.RANGED);
        expected.put(Items.FISHING_ROD, ItemCategory.TOOL);
        expected.put(Items.TRIDENT, ItemCategory.WEAPON);
        expected.put(Items.IRON_HOE, ItemCategory.TOOL);
        // An AxeItem registered as sword_tagged_axe is TOOL, while the plain item sword_tagged is
        // WEAPON.
        expected.put(Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("eedtest", "sword_tagged_axe"),
                new AxeItem(new Item.Properties())), ItemCategory.TOOL);
        expected.put(item("sword_tagged"), ItemCategory.WEAPON);
        // The same SPEAR animation gives TOOL for pickaxe_spear but WEAPON for spear_anim, so an
        // earlier step settles pickaxe_spear.
        expected.put(item("pickaxe_spear", UseAnim.SPEAR, new Item.Properties()), ItemCategory.TOOL);
        expected.put(item("bow_anim", UseAnim.BOW, new Item.Properties()), ItemCategory.RANGED);
        expected.put(item("spear_anim", UseAnim.SPEAR, new Item.Properties()), ItemCategory.WEAPON);
        // A BLOCK animation with damage 3 gives SHIELD: the animation is checked before attack
        // damage.
        expected.put(item("block_damage", UseAnim.BLOCK, new Item.Properties().attackDamage(3)), ItemCategory.SHIELD);
        expected.put(Items.MACE, ItemCategory.WEAPON);
        // With the tool component, damage 2 gives WEAPON while damage 0 falls through to TOOL;
        // damage -1 without a tool gives NONE.
        expected.put(item("tool_damage", UseAnim.NONE, new Item.Properties().tool().attackDamage(2)), ItemCategory.WEAPON);
        expected.put(item("tool_no_damage", UseAnim.NONE, new Item.Properties().tool().attackDamage(0)), ItemCategory.TOOL);
        expected.put(item("negative_damage", UseAnim.NONE, new Item.Properties().attackDamage(-1)), ItemCategory.NONE);
        expected.put(Items.APPLE, ItemCategory.NONE);
        expected.forEach((item, category) ->
                assertEquals(category, ItemClassifier.classify(new ItemStack(item)), BuiltInRegistries.ITEM.getKey(item).toString()));
        // The empty stack is NONE.
        assertEquals(ItemCategory.NONE, ItemClassifier.classify(ItemStack.EMPTY));
    }
}
