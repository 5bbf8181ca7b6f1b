package com.belderen.enhancedequipmentdisplay.core;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Where an item renders on the body. Each alignment carries its own attachment
 * point: which model part it hangs off and the origin offset on that part.
 */
public enum Alignment {
    //                       bone          x      y    z
    TORSO    ("BODY",       0.0f,  -6.0f,  3.0f),

    /**
     * Left and right pairs share a bone and offsets with X negated. Hips, arms and legs all follow
     * this.
     */
    HIP_RIGHT("BODY",       5.5f, -10.0f,  1.0f),
    HIP_LEFT ("BODY",      -5.5f, -10.0f,  1.0f),

    ARM_RIGHT("RIGHT_ARM",  3.6f,  -4.0f,  0.0f),
    ARM_LEFT ("LEFT_ARM",  -3.6f,  -4.0f,  0.0f),

    LEG_RIGHT("RIGHT_LEG",  2.6f,  -6.0f,  0.0f),
    LEG_LEFT ("LEFT_LEG",  -2.6f,  -6.0f,  0.0f),

    HEAD     ("HEAD",       0.0f,   4.0f,  0.0f);

    private final String bone;
    private final float originX;
    private final float originY;
    private final float originZ;
    private final String serialized;

    Alignment(String bone, float originX, float originY, float originZ) {
        this.bone = bone;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        // Lowercased under Locale.ROOT so the name does not shift with the system locale. It forms
        // translation keys, e.g. HIP_LEFT gives "hip_left".
        this.serialized = name().toLowerCase(Locale.ROOT);
    }

    public String bone() { return bone; }
    public float originX() { return originX; }
    public float originY() { return originY; }
    public float originZ() { return originZ; }
    public String getSerializedName() { return serialized; }

    public Component getDisplayName() {
        return Component.translatable("enhancedequipmentdisplay.alignment." + serialized);
    }

    public Component getShortName() {
        return Component.translatable("enhancedequipmentdisplay.alignment_short." + serialized);
    }

    /** The alignment that follows this one in the cycle. */
    public Alignment next() {
        // Wraps around, so HEAD, the last constant, goes back to TORSO. Reordering the constants
        // changes the cycle.
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * Matches constant names ignoring case, so getSerializedName output round-trips. Null or
     * unknown names return fallback.
     */
    public static Alignment byName(String name, Alignment fallback) {
        if (name == null) return fallback;
        for (Alignment a : values()) {
            if (a.name().equalsIgnoreCase(name)) return a;
        }
        return fallback;
    }
}
