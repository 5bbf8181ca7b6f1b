/* Stand-in for Better Combat (not the real class): weapon attributes by item, read from
   data/<namespace>/weapon_attributes/<path>.json on the class path. */
package net.bettercombat.logic;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.bettercombat.api.WeaponAttributes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class WeaponRegistry {
    private static final Map<ResourceLocation, Optional<WeaponAttributes>> LOADED = new HashMap<>();

    /** Null for an item with no attributes file. */
    public static synchronized WeaponAttributes getAttributes(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        return LOADED.computeIfAbsent(BuiltInRegistries.ITEM.getKey(stack.getItem()), WeaponRegistry::load).orElse(null);
    }

    private static Optional<WeaponAttributes> load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/weapon_attributes/" + id.getPath() + ".json";
        // Reads the file from the class path the first time an item is asked for and caches it,
        // where Better Combat loads weapon attributes from data packs on resource reload.
        try (InputStream in = WeaponRegistry.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            return Optional.of(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), WeaponAttributes.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private WeaponRegistry() {
    }
}
