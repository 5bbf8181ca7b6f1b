package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * A list row that keeps an item icon on its leading edge, sized to fit the
 * row, followed by a scrolling label.
 *
 * <p>It is drawn with the vanilla button sprites, so a row reads and reacts
 * like a button.</p>
 */
public class ListRow extends Button {

    /** Vanilla button sprites. */
    private static final WidgetSprites BACKGROUND = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/button"),
            ResourceLocation.withDefaultNamespace("widget/button_disabled"),
            ResourceLocation.withDefaultNamespace("widget/button_highlighted"));

    /** Native item icon size, in pixels. */
    private static final int ICON = 16;

    private final ItemStack icon;
    private final boolean selected;
    private final boolean dimmed;

    public ListRow(int x, int y, int width, int height, Component label, ItemStack icon,
                   boolean selected, boolean dimmed, OnPress onPress) {
        super(x, y, width, height, label, onPress, DEFAULT_NARRATION);
        // A null icon is stored as EMPTY, so rendering needs no null check.
        this.icon = icon == null ? ItemStack.EMPTY : icon;
        this.selected = selected;
        this.dimmed = dimmed;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(BACKGROUND.get(active, isHoveredOrFocused()), getX(), getY(), width, height);

        // Fitted to the row but never scaled up
        float iconScale = Math.min(1.0F, (height - 2) / (float) ICON);
        // Icon width plus 2 pixels on each side. A height of 12 gives 10 + 4 = 14; with no icon
        // the gap is 2.
        int gap = icon.isEmpty() ? 2 : Math.round(ICON * iconScale) + 4;
        if (!icon.isEmpty()) {
            // The push and pop keep the icon scale from reaching the label.
            graphics.pose().pushPose();
            graphics.pose().translate(getX() + 2,
                    getY() + (height - ICON * iconScale) / 2.0F, 0);
            graphics.pose().scale(iconScale, iconScale, 1);
            graphics.renderFakeItem(icon, 0, 0);
            graphics.pose().popPose();
        }

        // Long names scroll within the row
        int left = getX() + gap;
        // Leaves a 2-pixel right margin. The label is skipped when 4 pixels or fewer remain.
        int room = width - gap - 2;
        if (room > 4) {
            drawScrolling(graphics, Minecraft.getInstance().font, getMessage(),
                    left, getY(), left + room, getY() + height, dimmed ? 0xFF9A9A9A : 0xFFFFFFFF);
        }
        if (selected) {
            // Drawn last so the outline sits over the label.
            graphics.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
        }
    }

    /**
     * Draws text within a fixed box, sliding back and forth once it no longer
     * fits, so a long name reveals itself rather than sitting there clipped.
     */
    public static void drawScrolling(GuiGraphics graphics, Font font, Component text,
                                     int left, int top, int right, int bottom, int colour) {
        int room = right - left;
        // A box from 0 to 20 gives y = 6.
        int textY = (top + bottom - font.lineHeight) / 2 + 1;
        int width = font.width(text);

        // Text that fits is drawn once, with no scissor.
        if (width <= room) {
            graphics.drawString(font, text, left, textY, colour, false);
            return;
        }

        double overflow = width - room;
        double seconds = Util.getMillis() / 1000.0;
        // Drift to the end and back; the period grows with the overflow, at
        // least three seconds
        double span = Math.max(overflow * 0.5, 3.0);
        // Cosine in [-1, 1] is fed to sine over [-pi/2, pi/2], which eases at both ends. The
        // result is mapped to [0, 1].
        double drift = Math.sin(Math.cos(2.0 * Math.PI * seconds / span) * (Math.PI / 2.0)) / 2.0 + 0.5;

        // Clips the shifted text to the box; it must be disabled again after drawing.
        graphics.enableScissor(left, top, right, bottom);
        graphics.drawString(font, text, left - (int) Mth.lerp(drift, 0.0, overflow), textY, colour, false);
        graphics.disableScissor();
    }
}
