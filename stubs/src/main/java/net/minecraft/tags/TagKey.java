/* Stand-in for Minecraft 1.21.1 (not the real class): a tag, whose members are read from
   data/<namespace>/tags/<registry>/<path>.json on the class path (all copies merged, "#tag" references followed). */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<String, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in: whether the value with this id is in the tag. */
    public boolean contains(ResourceLocation id) {
        // Members come straight from tag JSON on the class path and are cached for the process.
        // Unlike Minecraft, ids are never checked against the registry, and a "required" flag is
        // ignored.
        return members(registry.location().getPath(), location, new HashSet<>()).contains(id);
    }

    private static Set<ResourceLocation> members(String kind, ResourceLocation tag, Set<ResourceLocation> seen) {
        String file = "data/" + tag.getNamespace() + "/tags/" + kind + "/" + tag.getPath() + ".json";
        Set<ResourceLocation> cached = MEMBERS.get(file);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        try {
            Enumeration<URL> copies = TagKey.class.getClassLoader().getResources(file);
            for (URL url : Collections.list(copies)) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // The order of the class path copies stands in for resource pack order when
                    // "replace" drops earlier entries.
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (id.startsWith("#")) out.addAll(members(kind, ResourceLocation.parse(id.substring(1)), seen));
                        else out.add(ResourceLocation.parse(id));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tag file " + file, e);
        }
        MEMBERS.put(file, out);
        return out;
    }
}
