/*
 * Sorts items into vanilla kinds (sword, axe, mace, trident, pickaxe, shovel, hoe, bow, crossbow,
 * shield) by item tag or item class, in a fixed priority order, and prefixes each with "kind:".
 * categoryOf works out the kind on every call and needs no scan. refresh() walks the registry to
 * record one sample item per kind and to build the list of kinds actually present. Display names
 * come from translation keys built on the bare kind.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public final class NativeCategories {

    public static final String PREFIX = "kind:";

    /**
     * The tag is null for kinds that are matched only by item class.
     */
    private record Kind(String name, TagKey<Item> tag, Class<?> type) {
    }

    // Order decides ties: the first kind whose tag or item class matches wins.
    private static final List<Kind> KINDS = List.of(
            new Kind("sword", ItemTags.SWORDS, SwordItem.class),
            new Kind("axe", ItemTags.AXES, AxeItem.class),
            new Kind("mace", null, MaceItem.class),
            new Kind("trident", null, TridentItem.class),
            new Kind("pickaxe", ItemTags.PICKAXES, PickaxeItem.class),
            new Kind("shovel", ItemTags.SHOVELS, ShovelItem.class),
            new Kind("hoe", ItemTags.HOES, HoeItem.class),
            new Kind("bow", null, BowItem.class),
            new Kind("crossbow", null, CrossbowItem.class),
            new Kind("shield", null, ShieldItem.class));

    // First item found for each kind; rebuilt by refresh().
    private static final Map<String, ResourceLocation> SAMPLES = new LinkedHashMap<>();
    /**
     * Kinds in the order refresh() first meets them in the registry, not the KINDS order.
     */
    private static final List<String> CATEGORIES = new ArrayList<>();

    public static String categoryOf(ItemStack stack) {
        // Needs no refresh(): the kind is worked out from the stack each time.
        if (stack == null || stack.isEmpty()) return null;
        String kind = kindOf(stack);
        return kind == null ? null : PREFIX + kind;
    }

    private static String kindOf(ItemStack stack) {
        for (Kind kind : KINDS) {
            // Within one kind the tag is tested before the class. A mod item tagged both as a
            // sword and as an axe reports "sword", because the sword kind is checked first.
            if (kind.tag() != null && stack.is(kind.tag())) return kind.name();
            if (kind.type() != null && kind.type().isInstance(stack.getItem())) return kind.name();
        }
        return null;
    }

    public static synchronized List<String> categories() {
        // Returns an unmodifiable snapshot that a later refresh() does not change.
        return List.copyOf(CATEGORIES);
    }

    public static synchronized ResourceLocation sampleItem(String category) {
        return SAMPLES.get(strip(category));
    }

    public static Component displayName(String category) {
        // For example "kind:mace" gives the key "enhancedequipmentdisplay.category.kind.mace".
        return Component.translatable("enhancedequipmentdisplay.category.kind." + strip(category));
    }

    public static boolean owns(String category) {
        return category != null && category.startsWith(PREFIX);
    }

    private static String strip(String category) {
        // A null category becomes "null", which matches no sample.
        return category != null && category.startsWith(PREFIX) ? category.substring(PREFIX.length()) : String.valueOf(category);
    }

    public static synchronized void refresh() {
        SAMPLES.clear();
        CATEGORIES.clear();
        for (Item item : BuiltInRegistries.ITEM) {
            // A stack is built for each item because the tag test works on stacks.
            String kind = kindOf(new ItemStack(item));
            if (kind == null) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // putIfAbsent returns null only for the first item of a kind, so each kind is listed
            // once.
            if (SAMPLES.putIfAbsent(kind, id) == null) CATEGORIES.add(kind);
        }
    }

    private NativeCategories() {
    }
}
