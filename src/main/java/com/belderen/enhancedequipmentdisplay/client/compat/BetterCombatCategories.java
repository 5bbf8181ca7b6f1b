/*
 * Maps items to Better Combat weapon category strings through reflection, so the mod has no
 * compile-time dependency on Better Combat. resolve() searches candidate registry classes for a
 * static getAttributes(ItemStack) whose return type has a no-argument String category().
 * ensureScanned() then probes every registered item once, caching an item-id-to-category map and a
 * sorted category list. The public queries trigger that scan lazily and return null or empty
 * results when the mod is absent. refresh() forces a new scan only when none has run yet or the
 * last one found nothing.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class BetterCombatCategories {

    /**
     * Tried in order; the first class that loads and has a matching method wins.
     */
    private static final String[] REGISTRY_CANDIDATES = {
            "net.bettercombat.logic.WeaponRegistry",
            "net.bettercombat.WeaponRegistry"
    };

    /**
     * Set on the first resolve() and never cleared, so methods are looked up at most once, even
     * when refresh() rescans items.
     */
    private static boolean resolved;
    private static Method getAttributes;
    private static Method categoryAccessor;

    /**
     * Keys are item registry id strings such as "minecraft:iron_sword", in registry iteration
     * order; each scan replaces the whole map.
     */
    private static Map<String, String> byItem = Map.of();

    private static List<String> categories = List.of();

    private static boolean scanned;

    public static boolean isLoaded() {
        return ModList.get() != null && ModList.get().isLoaded("bettercombat");
    }

    public static String categoryOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !isLoaded()) return null;
        ensureScanned();
        return byItem.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    public static List<String> categories() {
        if (!isLoaded()) return List.of();
        ensureScanned();
        return categories;
    }

    public static List<ResourceLocation> itemsIn(String category) {
        if (category == null || category.isBlank() || !isLoaded()) return List.of();
        ensureScanned();
        List<ResourceLocation> out = new ArrayList<>();
        for (Map.Entry<String, String> entry : byItem.entrySet()) {
            if (!category.equals(entry.getValue())) continue;
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            if (id != null) out.add(id);
        }
        return out;
    }

    /**
     * Returns the first matching item in registry iteration order, or null when the category has
     * no items.
     */
    public static ResourceLocation sampleItem(String category) {
        if (category == null || category.isBlank() || !isLoaded()) return null;
        ensureScanned();
        for (Map.Entry<String, String> entry : byItem.entrySet()) {
            if (!category.equals(entry.getValue())) continue;
            return ResourceLocation.tryParse(entry.getKey());
        }
        return null;
    }

    /** "daggers" -> "Daggers", "martial_arts" -> "Martial arts". */
    public static String displayName(String category) {
        if (category == null || category.isBlank()) return "";
        // Trim runs after the underscore replacement, so "_daggers" becomes " daggers", then
        // "daggers", then "Daggers".
        String spaced = category.replace('_', ' ').trim();
        return spaced.substring(0, 1).toUpperCase(Locale.ROOT) + spaced.substring(1);
    }

    public static synchronized void refresh() {
        if (!isLoaded()) return;
        // Rescan only when nothing was scanned yet or the last scan found nothing.
        if (scanned && !byItem.isEmpty()) return;
        // Clearing the flag lets ensureScanned() run again, but resolve() will not search for the
        // methods a second time.
        scanned = false;
        ensureScanned();
    }

    private static synchronized void ensureScanned() {
        if (scanned) return;
        // The flag is set before the work, so a scan that fails or finds nothing is not repeated
        // on every query; only refresh() can reset it.
        scanned = true;
        resolve();
        // When no accessor was found, or a lookup failure nulled the methods, byItem and
        // categories keep their previous contents.
        if (getAttributes == null || categoryAccessor == null) return;

        Map<String, String> items = new LinkedHashMap<>();
        List<String> found = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            // A failed lookup has disabled the rest of the scan.
            if (getAttributes == null) break;
            // Each item is probed with a fresh one-count stack.
            String category = lookUp(new ItemStack(item));
            if (category == null || category.isBlank()) continue;
            items.put(BuiltInRegistries.ITEM.getKey(item).toString(), category);
            if (!found.contains(category)) found.add(category);
        }
        // Case-insensitive order, e.g. "Axe", "bow", "Claymore".
        found.sort(String::compareToIgnoreCase);
        // The map and list are built in locals and swapped in whole at the end of the scan.
        byItem = items;
        categories = List.copyOf(found);
        if (!found.isEmpty()) {
            WeaponsEquipment.LOGGER.info("Better Combat: {} weapon categories across {} items", found.size(), items.size());
        }
    }

    private static String lookUp(ItemStack stack) {
        try {
            // The receiver is null because the method is static. A null result means the item has
            // no attributes, so it has no category.
            Object attributes = getAttributes.invoke(null, stack);
            if (attributes == null) return null;
            Object category = categoryAccessor.invoke(attributes);
            return category instanceof String text ? text : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Disable further lookups after the first failure.
            WeaponsEquipment.LOGGER.warn("Better Combat category lookup failed; categories disabled", e);
            // Nulling both methods makes the scan loop break at its next check, and later scans
            // return at the null check before probing any item.
            getAttributes = null;
            categoryAccessor = null;
            return null;
        }
    }

    private static void resolve() {
        if (resolved) return;
        resolved = true;

        for (String className : REGISTRY_CANDIDATES) {
            Class<?> clazz;
            try {
                // Passing false loads the class without running its static initializers; a class
                // that is not found moves on to the next candidate.
                clazz = Class.forName(className, false, BetterCombatCategories.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                continue;
            }
            for (Method method : clazz.getMethods()) {
                if (!Modifier.isStatic(method.getModifiers())) continue;
                if (!method.getName().equals("getAttributes")) continue;
                Class<?>[] params = method.getParameterTypes();
                // isAssignableFrom also accepts a parameter declared as a supertype of ItemStack.
                if (params.length != 1 || !params[0].isAssignableFrom(ItemStack.class)) continue;
                Method accessor = findCategoryAccessor(method.getReturnType());
                if (accessor == null) continue;
                getAttributes = method;
                categoryAccessor = accessor;
                WeaponsEquipment.LOGGER.info("Better Combat categories active: {}#getAttributes -> {}",
                        className, accessor.getName());
                return;
            }
        }
        // Reached when no candidate class loads or none has a matching method; resolved stays
        // true, so this is logged once.
        WeaponsEquipment.LOGGER.info("Better Combat is loaded but exposes no weapon category accessor; "
                + "its categories will not be offered");
    }

    private static Method findCategoryAccessor(Class<?> attributesClass) {
        for (Method method : attributesClass.getMethods()) {
            // getMethods lists only public methods, including inherited ones, so the accessor must
            // be public.
            if (method.getParameterCount() != 0) continue;
            if (method.getReturnType() != String.class) continue;
            if (!method.getName().equals("category")) continue;
            return method;
        }
        return null;
    }

    private BetterCombatCategories() {
    }
}
