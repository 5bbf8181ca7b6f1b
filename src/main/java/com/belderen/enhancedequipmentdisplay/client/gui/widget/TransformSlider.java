package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import com.belderen.enhancedequipmentdisplay.client.config.ItemTransform;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/// A single-axis numeric editor built on [AbstractSliderButton], so it gets focus handling, narration and mouse-drag
/// interaction from the native widget. Middle-click turns the field into a text box for exact entry; right-click resets
/// the field to its default; mouse-wheel and the Left/Right arrow keys nudge the value.
///
/// Modifiers refine any input, folded to a field-appropriate grid:
///   - **Shift** makes nudges ten times larger and snaps rotation to 15° detents.
///   - **Ctrl** makes nudges a quarter step and snaps to quarter steps for fine alignment.
public class TransformSlider extends AbstractSliderButton {
    /// Which transform component this row edits. Each knows its range (so the slider maps to a value linearly), its
    /// accessor and its label key.
    public enum Field {
        /**
         * Each range needs min < max because the track divides by max - min. Track 0.75 on POS_X
         * maps to -64 + 0.75 × 128 = 32.
         */
        POS_X("pos_x", -64f, 64f, 1f, t -> t.posX, (t, v) -> t.posX = v),
        POS_Y("pos_y", -64f, 64f, 1f, t -> t.posY, (t, v) -> t.posY = v),
        POS_Z("pos_z", -64f, 64f, 1f, t -> t.posZ, (t, v) -> t.posZ = v),
        ROT_X("rot_x", -180f, 180f, 1f, t -> t.rotX, (t, v) -> t.rotX = v),
        ROT_Y("rot_y", -180f, 180f, 1f, t -> t.rotY, (t, v) -> t.rotY = v),
        ROT_Z("rot_z", -180f, 180f, 1f, t -> t.rotZ, (t, v) -> t.rotZ = v),
        /**
         * The 10..200 range holds the right-click default of 100, at track position of about
         * 0.474.
         */
        SCALE("scale", 10f, 200f, 1f, t -> t.scale, (t, v) -> t.scale = v),
        THICKNESS("thickness", 10f, 200f, 1f, t -> t.thickness, (t, v) -> t.thickness = v);

        public final String key;
        public final float min;
        public final float max;
        /// Value change per arrow key/wheel nudge. Shift multiplies it (×10); Ctrl scales it down (÷4) — see #nudge.
        public final float step;
        public final Function<ItemTransform, Float> getter;
        public final BiConsumer<ItemTransform, Float> setter;

        Field(String key, float min, float max, float step,
              Function<ItemTransform, Float> getter, BiConsumer<ItemTransform, Float> setter) {
            this.key = key;
            this.min = min;
            this.max = max;
            this.step = step;
            this.getter = getter;
            this.setter = setter;
        }

        public Component label() {
            return Component.translatable("enhancedequipmentdisplay.gui.field." + key);
        }

        public boolean isRotation() {
            return this == ROT_X || this == ROT_Y || this == ROT_Z;
        }
    }

    /// Supplies the current [ItemTransform] so [#syncFromModel] can reposition the track after the model changes.
    public interface TransformAccess {
        /// The current value for read-only lookups.
        ItemTransform read();

        /// The live mutable value to write edits into.
        ItemTransform edit();
    }

    private final Field field;
    private final TransformAccess access;
    private boolean suppressApply = false;
    /// The in-progress typed string, or null when not in text-entry mode.
    private String typed = null;

    public TransformSlider(int x, int y, int width, int height, Field field, TransformAccess access) {
        super(x, y, width, height, Component.empty(), 0D);
        this.field = field;
        this.access = access;
        syncFromModel();
    }

    /// Reposition the track to the model's current value for [field] without firing [#applyValue].
    public void syncFromModel() {
        float current = field.getter.apply(access.read());
        // applyValue would write a rounded value back and mark the config dirty; the flag keeps
        // repositioning read-only.
        this.suppressApply = true;
        // A model value outside the range only clamps the track; the message still shows the model
        // value.
        this.value = Mth.clamp((current - field.min) / (field.max - field.min), 0D, 1D);
        this.suppressApply = false;
        updateMessage();
    }

    /// The value currently under the track, linearly mapped onto [min..max].
    public float currentValue() {
        return field.min + (float) this.value * (field.max - field.min);
    }

    /// Set the track to [raw], clamped to [min..max], and write it to the model through [#applyValue].
    private void setValueClamped(float raw) {
        float clamped = Mth.clamp(raw, this.field.min, this.field.max);
        // Only the model receives the rounded value in applyValue; the track keeps the exact
        // clamped position.
        this.value = (clamped - this.field.min) / (this.field.max - this.field.min);
        this.applyValue();
        updateMessage();
    }

    /// Step by [direction] × #step, scaled by held modifiers (Shift ×10, Ctrl ÷4) and clamped to the range. Shift also snaps
    /// rotation fields to 15° detents (see #round).
    public void nudge(int direction) {
        float step = this.field.step;
        // Shift is checked first, so with both modifiers held the ×10 step wins.
        if (Screen.hasShiftDown()) {
            step *= 10f;
        } else if (Screen.hasControlDown()) {
            step *= 0.25f;
        }

        // A direction of 0 still rewrites the current value, rounded, and marks the config dirty.
        setValueClamped(currentValue() + step * direction);
    }

    /// Enter text-entry mode (triggered by middle-click).
    private void beginTyping() {
        this.typed = "";
        updateMessage();
    }

    /// Parse [#typed], set the value, and leave text-entry mode. An invalid/empty buffer leaves the value unchanged.
    private void commitTyping() {
        if (this.typed == null) return;
        String text = this.typed;
        // Cleared before setValueClamped so updateMessage shows the new value rather than the
        // buffer.
        this.typed = null;
        try {
            // A lone "-" is only the start of a negative number. Text like "." or "1-2" fails to
            // parse and is caught below.
            if (!text.isBlank() && !text.equals("-")) {
                setValueClamped(Float.parseFloat(text));
            }
        } catch (NumberFormatException ignored) {
            // unparsable — leave the previous value untouched
        }

        updateMessage();
    }

    /// Appends a typed digit or `-`/`.` to the buffer if in text-entry mode; returns whether it was consumed.
    public boolean charTyped(char character, int modifiers) {
        if (this.typed == null) return false;
        // Minus and dot are accepted at any position; malformed text is rejected only on commit.
        if (character != '-' && character != '.' && (character < '0' || character > '9')) return false;
        this.typed += character;
        updateMessage();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (this.typed != null) {
            switch (key) {
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                    commitTyping();
                    return true;
                }
                case GLFW.GLFW_KEY_ESCAPE -> {
                    // Escape drops the buffer without committing it.
                    this.typed = null;
                    updateMessage();
                    return true;
                }
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    if (!this.typed.isEmpty()) this.typed = this.typed.substring(0, this.typed.length() - 1);
                    updateMessage();
                    return true;
                }
            }
        }

        // Also reached while typing, so arrows still nudge and other keys go to the native slider
        // handling.
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_LEFT) {
            nudge(key == GLFW.GLFW_KEY_RIGHT ? 1 : -1);
            return true;
        }

        return super.keyPressed(key, scan, modifiers);
    }

    /// On losing focus, commit any pending text so a click elsewhere does not silently discard a typed value.
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // commitTyping returns at once when not typing, so an ordinary focus loss changes nothing.
        if (!focused) commitTyping();
    }

    /// Draws the track, the handle at the current position and the message text.
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(TRACK, getX(), getY(), this.width, this.height);
        // The handle stays inside the track. Width 150 at value 0.5 puts it at x + 72.
        int handleX = getX() + (int) (this.value * (this.width - HANDLE_WIDTH));
        graphics.blitSprite(isHoveredOrFocused() ? HANDLE_HOVER : HANDLE, handleX, getY(), HANDLE_WIDTH, this.height);
        this.renderScrollingString(graphics, Minecraft.getInstance().font, 2, 0xFFFFFFFF);
    }

    private static final ResourceLocation TRACK =
            ResourceLocation.withDefaultNamespace("widget/slider");
    private static final ResourceLocation HANDLE =
            ResourceLocation.withDefaultNamespace("widget/slider_handle");
    private static final ResourceLocation HANDLE_HOVER =
            ResourceLocation.withDefaultNamespace("widget/slider_handle_highlighted");
    private static final int HANDLE_WIDTH = 6;

    /// Show the live typed buffer while editing, otherwise the model's current value.
    @Override
    protected void updateMessage() {
        if (this.typed != null) {
            this.setMessage(Component.translatable("enhancedequipmentdisplay.gui.slider_typing",
                    this.field.label(), this.typed.isEmpty() ? "_" : this.typed));
        } else {
            // access is null until the constructor assigns it, so an earlier call falls back to
            // the track position. Otherwise the model's rounded value is shown, not the raw track.
            float shown = this.access != null ? this.field.getter.apply(this.access.read()) : currentValue();
            this.setMessage(Component.translatable("enhancedequipmentdisplay.gui.slider", this.field.label(), format(shown)));
        }
    }

    @Override
    protected void applyValue() {
        if (this.suppressApply) return;
        this.field.setter.accept(this.access.edit(), round(currentValue()));
        VisualConfig.markDirty();
    }

    /// Mouse wheel nudges by one step (Shift/Ctrl modifiers applied by #nudge).
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        // Signum turns any wheel delta into a single step, whatever the scroll speed.
        nudge((int) Math.signum(scrollY));
        return true;
    }

    /// Right-click (button 1) resets the field to its default; middle-click (button 2) enters text-entry mode.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return super.mouseClicked(mouseX, mouseY, button);

        if (button == 1) {
            // Clearing the buffer first stops a later focus-loss commit from overwriting the
            // reset.
            this.typed = null; // cancel without committing
            // Both defaults lie inside their fields' ranges.
            setValueClamped(this.field == Field.SCALE || this.field == Field.THICKNESS ? 100f : 0f);
            return true;
        }

        if (button == 2) {
            // Typing starts before focus is set; gaining focus never commits.
            beginTyping();
            setFocused(true);
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /// Fold a raw value to the field's grid: Shift snaps rotation to detents, Ctrl snaps to quarter steps, else whole numbers.
    private float round(float raw) {
        // Shift on a rotation field takes priority over Ctrl. 37 snaps to 30 and 38 to 45.
        if (this.field.isRotation() && Screen.hasShiftDown()) return Math.round(raw / 15f) * 15f;
        // Quarter steps: 22.6 × 4 = 90.4, rounds to 90, which gives 22.5.
        if (Screen.hasControlDown()) return Math.round(raw * 4f) / 4f;

        return Math.round(raw);
    }

    /// Trim trailing zeros so `30.00` renders as `30`, `22.50` as `22.5`.
    private static String format(float value) {
        // Locale.ROOT keeps '.' as the separator in any locale, so the trailing-zero patterns
        // below match.
        String text = String.format(Locale.ROOT, "%.2f", value);
        if (text.contains(".")) {
            // "30.00" becomes "30." and then "30".
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }

        return text;
    }
}
