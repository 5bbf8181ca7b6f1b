/* Stand-in for Minecraft 1.21.1 with NeoForge 21.1 (not the real class): a named key; presses are counted as clicks. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    /** True once for each press since the last call. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Stand-in: the loader registers the mappings mods hand to RegisterKeyMappingsEvent. */
    public static void register(KeyMapping mapping) { REGISTERED.add(mapping); }

    /** A key press: every registered mapping bound to it counts a click. */
    public static void click(int key) {
        for (KeyMapping mapping : REGISTERED) if (mapping.key == key) mapping.clickCount++;
    }
}
