package com.belderen.enhancedequipmentdisplay.client.config;

import com.belderen.enhancedequipmentdisplay.core.Alignment;

/**
 * One rendered item's pose &mdash; visibility, the bone it aligns to, position, rotation,
 * scale and thickness.
 */
public class ItemTransform
{
    /** Whether this template is rendered at all. */
    public boolean visible = true;

    /** Anatomical bone this part attaches to ({@link Alignment} name). */
    public String alignment = Alignment.TORSO.name();

    /**
     * After sanitise, positions lie in [-128, 128] and NaN positions become 0. Rotations are whole
     * degrees in [-180, 180].
     */
    public float posX = 0, posY = 0, posZ = 0;
    public float rotX = 0, rotY = 0, rotZ = 0;
    /** Relative scale, clamped to {@code [1, 400]}. */
    public float scale = 90.0f;
    /** Relative thickness, clamped to {@code [1, 400]}. */
    public float thickness = 100.0f;

    public String mergesInto = ""; // per-entry merge target (see GearGroup#mergesInto)

    /** Empty constructor for GSON. */
    public ItemTransform() {}

    /** A fully-posed transform. */
    public ItemTransform(Alignment alignment, float posX, float posY, float posZ,
                         float rotX, float rotY, float rotZ, float scale)
    {
        this.alignment = alignment.name();
        this.posX = posX; this.posY = posY; this.posZ = posZ;
        this.rotX = rotX; this.rotY = rotY; this.rotZ = rotZ;
        this.scale = scale;
    }

    // ── Derived views ──────────────────────────────────────────────────────────

    public Alignment resolvedAlignment() { return Alignment.byName(alignment, Alignment.TORSO); }

    /** A copy of this transform, made with {@link #copyFrom}. */
    public ItemTransform copy()
    {
        ItemTransform out = new ItemTransform();
        out.copyFrom(this);
        return out;
    }

    /** Copies the pose fields of {@code other} into this instance ({@link #mergesInto} is not copied). */
    public void copyFrom(ItemTransform other)
    {
        this.visible = other.visible;
        this.alignment = other.alignment;
        this.posX = other.posX;
        this.posY = other.posY;
        this.posZ = other.posZ;
        this.rotX = other.rotX;
        this.rotY = other.rotY;
        this.rotZ = other.rotZ;
        this.scale = other.scale;
        this.thickness = other.thickness;
    }

    /** Clamp authored values back into sane ranges after a load. */
    public void sanitise()
    {
        if (mergesInto == null) mergesInto = "";
        alignment = resolvedAlignment().name(); // canonicalise a hand-edited name to a real bone
        scale = clamp(scale, 1.0f, 400.0f);
        thickness = clamp(thickness, 1.0f, 400.0f);
        posX = clamp(posX, -128, 128);
        posY = clamp(posY, -128, 128);
        posZ = clamp(posZ, -128, 128);
        // The angle is wrapped before rounding; for example, 190.4 wraps to -169.6 and rounds to
        // -170.
        rotX = Math.round(wrapDegrees(rotX));
        rotY = Math.round(wrapDegrees(rotY));
        rotZ = Math.round(wrapDegrees(rotZ));
    }

    private static float clamp(float v, float min, float max)
    {
        if (Float.isNaN(v)) return 0f;
        return Math.max(min, Math.min(max, v));
    }

    /** Wraps degrees into {@code [-180, 180]}; NaN becomes 0. */
    private static float wrapDegrees(float deg)
    {
        if (Float.isNaN(deg)) return 0f;
        // Java's % keeps the dividend's sign, so a lies in (-360, 360) before the corrections. For
        // example, -200 becomes 160.
        float a = deg % 360f;
        if (a > 180f) a -= 360f;
        if (a < -180f) a += 360f;
        return a;
    }
}
