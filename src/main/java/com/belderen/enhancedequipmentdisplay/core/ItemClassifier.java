package com.belderen.enhancedequipmentdisplay.core;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Decides what an item is, so it knows where to sit.
 *
 * Resolution order matters. The mod's own tags come first, so a pack author can
 * put any item in a particular category. Then the item's class is checked, then
 * the vanilla tool tags, and only then the item's behaviour and attributes.
 */
public final class ItemClassifier {

    public static final TagKey<Item> TAG_WEAPONS    = tag("weapons");
    public static final TagKey<Item> TAG_TOOLS      = tag("tools");
    public static final TagKey<Item> TAG_SHIELDS    = tag("shields");
    public static final TagKey<Item> TAG_RANGED     = tag("ranged");
    public static final TagKey<Item> TAG_HIDDEN     = tag("hidden");

    /** Marks items as two-handed — see {@link ItemClassifier#isTwoHanded}. */
    public static final TagKey<Item> TAG_TWO_HANDED = tag("two_handed");

    /**
     * Every mod tag lives in the enhancedequipmentdisplay namespace, e.g. tag("weapons") is
     * enhancedequipmentdisplay:weapons.
     */
    private static TagKey<Item> tag(String path) {
        return TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("enhancedequipmentdisplay", path));
    }

    public static ItemCategory classify(ItemStack stack) {
        // Null and empty stacks are never placed.
        if (stack == null || stack.isEmpty()) {
            return ItemCategory.NONE;
        }

        // Hidden wins over everything, so a pack can say "definitely not this one"
        // for an item that would otherwise be guessed as a tool.
        if (stack.is(TAG_HIDDEN)) return ItemCategory.NONE;

        // First match wins, so an item tagged both weapons and tools is a WEAPON. Reordering these
        // lines changes the outcome for multiply-tagged items.
        if (stack.is(TAG_WEAPONS)) return ItemCategory.WEAPON;
        if (stack.is(TAG_TOOLS))   return ItemCategory.TOOL;
        if (stack.is(TAG_SHIELDS)) return ItemCategory.SHIELD;
        if (stack.is(TAG_RANGED))  return ItemCategory.RANGED;

        Item item = stack.getItem();

        // Checks class before tags. A fishing rod counts as a TOOL here, and a trident as a WEAPON
        // even though it is thrown.
        if (item instanceof ShieldItem) return ItemCategory.SHIELD;
        if (item instanceof CrossbowItem || item instanceof BowItem) return ItemCategory.RANGED;
        if (item instanceof FishingRodItem) return ItemCategory.TOOL;
        if (item instanceof TridentItem || item instanceof SwordItem) return ItemCategory.WEAPON;
        if (item instanceof AxeItem || item instanceof DiggerItem) return ItemCategory.TOOL;

        // Vanilla tool tags cover axes, pickaxes, shovels and hoes.
        if (stack.is(ItemTags.SWORDS)) return ItemCategory.WEAPON;
        if (stack.is(ItemTags.AXES) || stack.is(ItemTags.PICKAXES)
                || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES)) {
            return ItemCategory.TOOL;
        }

        // The generic net: ask the item what it does rather than what it is.
        if (item instanceof ProjectileWeaponItem) return ItemCategory.RANGED;
        // Use animation catches items outside the known classes: a BOW draw counts as ranged,
        // SPEAR as a weapon, BLOCK as a shield.
        if (stack.getUseAnimation() == UseAnim.BOW) return ItemCategory.RANGED;
        if (stack.getUseAnimation() == UseAnim.SPEAR) return ItemCategory.WEAPON;
        if (stack.getUseAnimation() == UseAnim.BLOCK) return ItemCategory.SHIELD;

        // An item that adds attack damage is treated as a weapon.
        if (hasAttackDamage(stack)) return ItemCategory.WEAPON;

        // Runs after the attack-damage test, so an item with both a TOOL component and positive
        // attack damage is a WEAPON.
        if (stack.has(DataComponents.TOOL)) return ItemCategory.TOOL;

        return ItemCategory.NONE;
    }

    /**
     * true when one of the stack's attribute modifiers adds a positive amount
     * to ATTACK_DAMAGE.
     */
    private static boolean hasAttackDamage(ItemStack stack) {
        ItemAttributeModifiers mods = stack.getAttributeModifiers();
        // A stack without modifiers never counts as a weapon by this test.
        if (mods == null) return false;
        for (ItemAttributeModifiers.Entry entry : mods.modifiers()) {
            // Requires a strictly positive amount. A zero or negative ATTACK_DAMAGE modifier does
            // not make an item a weapon.
            if (entry.attribute().value() == Attributes.ATTACK_DAMAGE.value()
                    && entry.modifier().amount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equivalent to classify(stack) != NONE. Runs the whole resolution chain on every call.
     */
    public static boolean isVisualisable(ItemStack stack) {
        return classify(stack).isRenderable();
    }

    /**
     * Whether an item takes *both* hands. Only an explicit `two_handed` tag
     * claims that.
     */
    public static boolean isTwoHanded(ItemStack stack) {
        // Empty stacks are never two-handed. Only the tag decides this, never the class or
        // category.
        if (stack.isEmpty()) return false;
        return stack.is(TAG_TWO_HANDED);
    }

    private ItemClassifier() {}
}
