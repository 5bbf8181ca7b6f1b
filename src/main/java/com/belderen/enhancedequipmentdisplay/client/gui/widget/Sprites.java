package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * The parts of the vanilla widget textures this screen draws from.
 */
public final class Sprites {

    private static final ResourceLocation WIDGETS =
            new ResourceLocation("textures/gui/widgets.png");
    private static final ResourceLocation CHECKBOX =
            new ResourceLocation("textures/gui/checkbox.png");

    /** A tick box, ticked or not, drawn highlighted when {@code active}. */
    public static void checkbox(GuiGraphics graphics, int x, int y, int size, boolean ticked, boolean active) {
        // Active picks the column and ticked picks the row of 20-pixel cells in the 64 by 64
        // sheet. The cell is stretched to size.
        graphics.m_280411_(CHECKBOX, x, y, size, size,
                active ? 20.0f : 0.0f,
                ticked ? 20.0f : 0.0f,
                20, 20, 64, 64);
    }

    /** The track a drag handle runs along. */
    public static void scrollTrack(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, 0xff000000);
    }

    /** A drag handle. */
    public static void scrollThumb(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, 0xff808080);
        // The lighter fill is one pixel short on each axis. That leaves the darker grey as an edge
        // along the right and bottom.
        graphics.m_280509_(x, y, x + width - 1, y + height - 1, 0xffc0c0c0);
    }

    /** A hotbar-style row of cells: the left part of the hotbar, closed by its right edge. */
    public static void slotRow(GuiGraphics graphics, int x, int y, int cells, int pitch, int cap) {
        // Example: cap 1 with 9 cells of pitch 20 copies the first 181 pixels of the 182-wide bar.
        // The last cap pixels of the bar then close the row.
        int along = cap + cells * pitch;
        graphics.m_280218_(WIDGETS, x, y, 0, 0, along, 22);
        graphics.m_280218_(WIDGETS, x + along, y, 182 - cap, 0, cap, 22);
    }

    /** The box drawn around the hovered cell. */
    public static void slotSelection(GuiGraphics graphics, int x, int y) {
        graphics.m_280218_(WIDGETS, x, y, 0, 22, 24, 22);
    }

    private Sprites() {
    }
}
