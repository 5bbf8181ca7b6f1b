/* Stand-in for NeoForge 21.1 (not the real class): the loaded mods. */
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return instance; }

    /** Stand-in: the loader creates the list before it constructs any mod. */
    public static ModList create() {
        instance = new ModList();
        return instance;
    }

    public void add(ModContainer container) { mods.put(container.getModId(), container); }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }
}
