package com.belderen.enhancedequipmentdisplay.core;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The kinds of item this mod knows how to place. NONE means the stack has
 * nothing worth showing on a body, so it never renders.
 */
public enum ItemCategory {
    WEAPON,
    TOOL,
    SHIELD,
    RANGED,
    NONE;

    /**
     * Lowercased under Locale.ROOT so keys like "enhancedequipmentdisplay.category.ranged" do not
     * vary with locale.
     */
    private final String serialized = name().toLowerCase(Locale.ROOT);

    public String getSerializedName() {
        return serialized;
    }

    public Component getDisplayName() {
        return Component.translatable("enhancedequipmentdisplay.category." + serialized);
    }

    /** Categories that the player can actually configure visibility for. */
    public static final ItemCategory[] CONFIGURABLE = {
            WEAPON, TOOL, SHIELD, RANGED
    };

    /**
     * NONE is the only non-renderable category, and CONFIGURABLE leaves it out.
     */
    public boolean isRenderable() {
        return this != NONE;
    }

    /**
     * Ignores case, so serialized names round-trip. Null or unknown names give fallback.
     */
    public static ItemCategory byName(String name, ItemCategory fallback) {
        if (name == null) return fallback;
        for (ItemCategory c : values()) {
            if (c.name().equalsIgnoreCase(name)) return c;
        }
        return fallback;
    }
}
