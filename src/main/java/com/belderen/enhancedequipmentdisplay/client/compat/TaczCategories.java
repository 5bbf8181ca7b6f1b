package com.belderen.enhancedequipmentdisplay.client.compat;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * The seam everything TACZ-shaped stands behind.
 *
 * <p>No TACZ class is referenced directly; everything is reached by name through reflection, behind a load check.
 * Until TACZ is known to be present, {@link #categories()} is empty and no stack is treated as a gun.
 */
public final class TaczCategories {

    /**
     * Categories carrying this prefix belong to TACZ. strip removes it to get the raw type name.
     */
    public static final String PREFIX = "tacz:";

    /** Matches any TACZ gun, whatever its category. */
    public static final String ALL = "tacz:*";

    private static final String MOD_ID = "tacz";

    private static Method getIGunOrNull;
    private static Method getGunId;
    private static Method getCommonGunIndex;
    private static Method getAllCommonGunIndex;
    private static Method getType;
    /**
     * bind runs once. available stays false when TACZ is absent or any lookup failed, and every
     * public query then returns its empty answer.
     */
    private static boolean resolved;
    private static boolean available;

    /** Category to the first gun id seen for it, in the order the index reported them. */
    private static final Map<String, ResourceLocation> SAMPLES = new LinkedHashMap<>();
    /**
     * Holds the keys of SAMPLES in first-seen order. Only refresh writes either collection, and it
     * does so under the class lock.
     */
    private static final List<String> CATEGORIES = new ArrayList<>();

    private TaczCategories() {
    }

    public static boolean isLoaded() {
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    /** The category of a stack, in the same {@code tacz:pistol} form the picker offers, or {@code null}. */
    public static String categoryOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !bind()) {
            return null;
        }
        try {
            // Static call, so the receiver is null. A null result means the stack is not a gun.
            Object gun = getIGunOrNull.invoke(null, stack);
            if (gun == null) {
                return null;
            }
            Object id = getGunId.invoke(gun, stack);
            if (!(id instanceof ResourceLocation gunId)) {
                return null;
            }
            String type = typeOf(gunId);
            // Example: an index type of "Pistol" becomes "tacz:pistol".
            return type == null ? null : PREFIX + type;
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.debug("TACZ would not name the kind of {}", stack, e);
            return null;
        }
    }

    /** The gun id of a stack, or {@code null}. */
    public static ResourceLocation gunIdOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !bind()) {
            return null;
        }
        try {
            Object gun = getIGunOrNull.invoke(null, stack);
            if (gun == null) {
                return null;
            }
            Object id = getGunId.invoke(gun, stack);
            return id instanceof ResourceLocation gunId ? gunId : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Failures are swallowed without logging, unlike categoryOf.
            return null;
        }
    }

    /** A stack for a gun id, or empty. */
    public static ItemStack gunFor(ResourceLocation gunId) {
        if (gunId == null) {
            return ItemStack.EMPTY;
        }
        return build(gunId);
    }

    /** Whether a stack is a TACZ gun, whatever its category. */
    public static boolean isGun(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !bind()) {
            return false;
        }
        try {
            return getIGunOrNull.invoke(null, stack) != null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The weapon types TACZ reports, as lowercase type names, so the profile picker can offer them. */
    public static synchronized List<String> categories() {
        // Returns a copy, so callers can keep the list while refresh rebuilds it.
        return List.copyOf(CATEGORIES);
    }

    /**
     * A stack to draw in the picker: a real gun, so that TACZ's own model is what the equipment screen shows.
     */
    public static synchronized ItemStack sampleStack(String category) {
        if (!isLoaded()) {
            return ItemStack.EMPTY;
        }
        // For the all-guns category, the sample of the first category in index order stands in.
        // The result is empty until refresh has filled SAMPLES.
        ResourceLocation gunId = ALL.equals(category)
                ? SAMPLES.values().stream().findFirst().orElse(null)
                : SAMPLES.get(strip(category));
        if (gunId == null) {
            return ItemStack.EMPTY;
        }
        return build(gunId);
    }

    private static ItemStack build(ResourceLocation gunId) {
        Minecraft minecraft = Minecraft.getInstance();
        // Building needs the registries of a loaded level. Without a world this returns an empty
        // stack.
        RegistryAccess access = minecraft.level == null ? null : minecraft.level.registryAccess();
        if (access == null || !isLoaded()) {
            return ItemStack.EMPTY;
        }
        try {
            Class<?> builderClass = Class.forName("com.tacz.guns.api.item.builder.GunItemBuilder");
            Object builder = builderClass.getMethod("create").invoke(null);
            builder = builderClass.getMethod("setId", ResourceLocation.class).invoke(builder, gunId);
            Object stack = null;
            // Prefer the builder taking a registry provider; fall back to the no-argument one.
            try {
                // Only a NoSuchMethodException from this getMethod triggers the fallback. An
                // exception thrown inside build arrives as InvocationTargetException and goes to
                // the outer catch.
                stack = builderClass.getMethod("build", HolderLookup.Provider.class).invoke(builder, access);
            } catch (NoSuchMethodException older) {
                stack = builderClass.getMethod("build").invoke(builder);
            }
            return stack instanceof ItemStack built ? built : ItemStack.EMPTY;
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.debug("TACZ would not build a stack for {}", gunId, e);
            return ItemStack.EMPTY;
        }
    }

    /**
     * What a category is called.
     *
     * <p>Uses the {@code item_group.tacz.<type>} translation when one exists; failing that, the type name is
     * capitalised with underscores turned into spaces.
     */
    public static Component displayName(String category) {
        if (ALL.equals(category)) {
            return Component.translatable("enhancedequipmentdisplay.category.tacz_all");
        }
        String type = strip(category);
        String key = "item_group." + MOD_ID + "." + type;
        Component translated = Component.translatable(key);
        // A missing translation renders as the key itself. Example: "tacz:sniper_rifle" with no
        // translation shows as "Sniper rifle".
        if (!translated.getString().equals(key)) {
            return translated;
        }
        // For an empty type, such as the bare prefix "tacz:", the raw category is shown unchanged.
        return Component.literal(type.isEmpty()
                ? category
                : Character.toUpperCase(type.charAt(0)) + type.substring(1).replace('_', ' '));
    }

    /** Whether a category names TACZ's weapon kinds rather than one of ours. */
    public static boolean owns(String category) {
        return category != null && category.startsWith(PREFIX);
    }

    private static String strip(String category) {
        return category != null && category.startsWith(PREFIX)
                ? category.substring(PREFIX.length())
                : String.valueOf(category);
    }

    /** Rebuilds the categories and their sample guns from TACZ's gun index. */
    public static synchronized void refresh() {
        // Cleared before binding, so an absent or unbindable TACZ leaves no stale categories
        // behind.
        CATEGORIES.clear();
        SAMPLES.clear();
        if (!bind()) {
            return;
        }
        try {
            Object all = getAllCommonGunIndex.invoke(null);
            if (!(all instanceof Iterable<?> entries)) {
                return;
            }
            for (Object entry : entries) {
                // Entries that are not map entries keyed by a ResourceLocation are skipped.
                if (!(entry instanceof Map.Entry<?, ?> pair) || !(pair.getKey() instanceof ResourceLocation gunId)) {
                    continue;
                }
                Object type = getType.invoke(pair.getValue());
                if (!(type instanceof String name) || name.isBlank()) {
                    continue;
                }
                // Lowercased so that "Pistol" and "pistol" merge into one category.
                String key = name.toLowerCase(Locale.ROOT);
                // putIfAbsent keeps the first gun id seen per category. CATEGORIES grows only for
                // new keys, so it holds no duplicates.
                if (SAMPLES.putIfAbsent(key, gunId) == null) {
                    CATEGORIES.add(key);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // An exception mid-iteration keeps whatever categories were read before it.
            WeaponsEquipment.LOGGER.warn("Could not read TACZ's gun index; its categories will be missing", e);
        }
    }

    private static String typeOf(ResourceLocation gunId) throws ReflectiveOperationException {
        Object found = getCommonGunIndex.invoke(null, gunId);
        // A gun with no index entry has no category.
        if (!(found instanceof Optional<?> optional) || optional.isEmpty()) {
            return null;
        }
        Object type = getType.invoke(optional.get());
        return type instanceof String name && !name.isBlank() ? name.toLowerCase(Locale.ROOT) : null;
    }

    private static synchronized boolean bind() {
        if (resolved) {
            return available;
        }
        // Set before the checks. A failed bind is never retried, and available stays false.
        resolved = true;
        if (!isLoaded()) {
            return false;
        }
        try {
            Class<?> iGun = Class.forName("com.tacz.guns.api.item.IGun");
            Class<?> api = Class.forName("com.tacz.guns.api.TimelessAPI");
            Class<?> index = Class.forName("com.tacz.guns.resource.index.CommonGunIndex");
            getIGunOrNull = iGun.getMethod("getIGunOrNull", ItemStack.class);
            getGunId = iGun.getMethod("getGunId", ItemStack.class);
            getCommonGunIndex = api.getMethod("getCommonGunIndex", ResourceLocation.class);
            getAllCommonGunIndex = api.getMethod("getAllCommonGunIndex");
            getType = index.getMethod("getType");
            available = true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.warn(
                    "TACZ is installed but its API is not where expected; gun categories are off", e);
        }
        return available;
    }
}
