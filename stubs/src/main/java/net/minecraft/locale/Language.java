/* Stand-in for Minecraft 1.21.1 (not the real class): en_us.json translations read from the class path. */
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class Language {
    private static final Set<String> NAMESPACES = new TreeSet<>(Set.of("minecraft"));
    private static Map<String, String> table;

    /** The loader names each mod's namespace so its lang file is read. */
    public static synchronized void addNamespace(String namespace) {
        NAMESPACES.add(namespace);
        table = null;
    }

    public static synchronized String getOrDefault(String key) {
        if (table == null) {
            table = new HashMap<>();
            for (String ns : NAMESPACES) {
                // Only en_us.json is read, whatever language the game would select; vanilla's
                // Language loads the chosen language over en_us.
                try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                    if (in == null) continue;
                    JsonObject json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                    json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Bad lang file of " + ns, e);
                }
            }
        }
        return table.getOrDefault(key, key);
    }

    private Language() {}
}
