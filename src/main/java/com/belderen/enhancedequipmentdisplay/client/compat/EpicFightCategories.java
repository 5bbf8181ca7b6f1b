/*
 * Indexes Epic Fight weapon categories per item through reflection. bind() resolves the capability
 * and category methods once. refresh() clears and rebuilds three structures by probing every
 * registered item: the item-to-category map, the first sample item for each category, and the
 * category list. Categories leave this class with an "epicfight:" prefix so callers can tell them
 * apart from other sources (owns). strip() removes the prefix for internal lookups. Until
 * refresh() has run, every query returns null or an empty list.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class EpicFightCategories {

    public static final String PREFIX = "epicfight:";

    private static final String MOD_ID = "epicfight";

    /**
     * Compared after lower-casing; items in this category are left out of the index.
     */
    private static final String NOT_A_WEAPON = "not_weapon";

    private static Method getItemStackCapability;
    private static Method getWeaponCategory;
    private static Method getTranslatable;

    /**
     * resolved makes bind() run once per session; available records whether every method was
     * found.
     */
    private static boolean resolved;
    private static boolean available;

    // Filled by refresh().
    private static final Map<String, String> BY_ITEM = new LinkedHashMap<>();

    /**
     * Keys are bare category names; the first item seen for each category is kept, and
     * translatedName() reuses it to rebuild the category object.
     */
    private static final Map<String, ResourceLocation> SAMPLES = new LinkedHashMap<>();

    /**
     * Bare names in the order refresh() first meets them, not sorted.
     */
    private static final List<String> CATEGORIES = new ArrayList<>();

    public static boolean isLoaded() {
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    public static synchronized String categoryOf(net.minecraft.world.item.ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The result is prefixed, e.g. "epicfight:longsword"; the stored value is bare.
        String category = BY_ITEM.get(id.toString());
        return category == null ? null : PREFIX + category;
    }

    public static synchronized List<String> categories() {
        // Returns an unmodifiable copy, so a later refresh() does not change a list a caller
        // already holds.
        return List.copyOf(CATEGORIES);
    }

    public static synchronized ResourceLocation sampleItem(String category) {
        // Accepts a prefixed or a bare name, since strip() leaves bare names unchanged.
        return SAMPLES.get(strip(category));
    }

    /**
     * Epic Fight's own translated name for the category, so new categories (from other mods)
     * need no lang entry here. Falls back to humanising the raw key.
     */
    public static Component displayName(String category) {
        String type = strip(category);
        if (available && getTranslatable != null) {
            Component named = translatedName(type);
            if (named != null) return named;
        }
        // Fallback trace: "epicfight:great_sword" becomes "great_sword", then "G" + "reat sword".
        // A name that is only the prefix shows the raw string.
        return Component.literal(type.isEmpty() ? category : Character.toUpperCase(type.charAt(0)) + type.substring(1).replace('_', ' '));
    }

    public static boolean owns(String category) {
        return category != null && category.startsWith(PREFIX);
    }

    private static String strip(String category) {
        // A null category becomes the string "null", which matches no stored key.
        return category != null && category.startsWith(PREFIX) ? category.substring(PREFIX.length()) : String.valueOf(category);
    }

    public static synchronized void refresh() {
        // Cleared before binding, so a failed bind leaves every query empty.
        BY_ITEM.clear();
        SAMPLES.clear();
        CATEGORIES.clear();
        if (!bind()) return;

        for (Item item : BuiltInRegistries.ITEM) {
            String category = categoryOfItem(item);
            if (category == null || category.equals(NOT_A_WEAPON)) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            BY_ITEM.put(id.toString(), category);
            // putIfAbsent returns null only for a category's first item, so each category enters
            // CATEGORIES once.
            if (SAMPLES.putIfAbsent(category, id) == null) CATEGORIES.add(category);
        }
    }

    /** Lower-cased Epic Fight weapon category of the item, or null when it has none or the lookup fails. */
    private static String categoryOfItem(Item item) {
        try {
            Object capability = getItemStackCapability.invoke(null, new ItemStack(item));
            if (capability == null) return null;
            Object category = getWeaponCategory.invoke(capability);
            if (category == null) return null;
            // Uses the category object's string form, lower-cased, so a value printing as SWORD is
            // stored as "sword".
            String name = String.valueOf(category).toLowerCase(Locale.ROOT);
            return name.isBlank() ? null : name;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Unlike the Better Combat scan, a failure here affects only this item and the scan
            // goes on.
            return null;
        }
    }

    private static Component translatedName(String type) {
        try {
            // Rebuilds the category object from the stored sample item. Any exception, such as one
            // from a type with no sample, yields null, so the caller falls back to the literal
            // name.
            Object capability = getItemStackCapability.invoke(null,
                    new ItemStack(BuiltInRegistries.ITEM.get(SAMPLES.get(type))));
            if (capability == null) return null;
            Object category = getWeaponCategory.invoke(capability);
            Object named = category == null ? null : getTranslatable.invoke(category);
            return named instanceof Component text ? text : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static synchronized boolean bind() {
        if (resolved) return available;
        resolved = true;
        if (!isLoaded()) return false;
        try {
            // All three classes and methods must resolve; any miss leaves available false.
            Class<?> capabilities = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            Class<?> item = Class.forName("yesman.epicfight.world.capabilities.item.CapabilityItem");
            Class<?> category = Class.forName("yesman.epicfight.world.capabilities.item.WeaponCategory");
            getItemStackCapability = capabilities.getMethod("getItemStackCapability", ItemStack.class);
            getWeaponCategory = item.getMethod("getWeaponCategory");
            getTranslatable = category.getMethod("getTranslatable");
            available = true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.warn("Epic Fight is installed but its item capability is not where "
                    + "expected; its weapon categories are off", e);
        }
        return available;
    }

    private EpicFightCategories() {
    }
}
