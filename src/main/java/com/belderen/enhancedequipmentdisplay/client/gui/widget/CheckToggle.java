/*
 * Draws a square toggle button using the vanilla checkbox sprites. The final on flag picks the
 * ticked or the empty sprite, and hover or focus picks the highlighted variant. Pressing only runs
 * the OnPress callback, so the drawn state changes only when the caller builds a new instance with
 * a different on value.
 */
package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A square on/off button drawn with the vanilla checkbox sprites.
 */
public class CheckToggle extends Button {

    private static final ResourceLocation BOX = ResourceLocation.withDefaultNamespace("widget/checkbox");
    private static final ResourceLocation BOX_HOVERED = ResourceLocation.withDefaultNamespace("widget/checkbox_highlighted");
    private static final ResourceLocation TICKED = ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
    private static final ResourceLocation TICKED_HOVERED = ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted");

    private final boolean on;

    public CheckToggle(int x, int y, int size, boolean on, Component tooltip, OnPress onPress) {
        // Has no label text, and the given size is used for both width and height.
        super(x, y, size, size, Component.empty(), onPress, DEFAULT_NARRATION);
        this.on = on;
        // A null tooltip means the button simply has no tooltip.
        if (tooltip != null) {
            setTooltip(Tooltip.create(tooltip));
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean lit = isHoveredOrFocused();
        ResourceLocation sprite = on
                ? (lit ? TICKED_HOVERED : TICKED)
                : (lit ? BOX_HOVERED : BOX);
        // Drawn square and centred, so a non-square button does not stretch
        // the sprite
        int size = Math.min(width, height);
        graphics.blitSprite(sprite,
                getX() + (width - size) / 2,
                getY() + (height - size) / 2,
                size, size);
    }
}
