package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * How a row of text that may be too wide to fit is drawn.
 */
public final class Labels {

    /** Draws {@code text} anchored to the left edge. */
    public static void left(GuiGraphics graphics, Font font, Component text, int left, int top,
                            int right, int bottom, int colour) {
        draw(graphics, font, text, left, top, right, bottom, colour, false);
    }

    /** Draws {@code text} centred in the space between the two edges. */
    public static void centred(GuiGraphics graphics, Font font, Component text, int left, int top,
                               int right, int bottom, int colour) {
        draw(graphics, font, text, left, top, right, bottom, colour, true);
    }

    private static void draw(GuiGraphics graphics, Font font, Component text, int left, int top,
                             int right, int bottom, int colour, boolean centred) {
        // Example: top 0 and bottom 20 give a baseline of (0 + 20 - 9) / 2 + 1 = 6. Integer
        // division rounds an odd gap down.
        int width = right - left;
        // 9 is the font's line height
        int baseline = (top + bottom - 9) / 2 + 1;
        int textWidth = font.m_92852_(text);

        if (textWidth <= width) {
            // Halving by integer division puts an odd leftover pixel on the right. Width 50 and
            // text 41 give x = left + 4.
            int x = centred ? left + (width - textWidth) / 2 : left;
            graphics.m_280614_(font, text, x, baseline, colour, false);
            return;
        }

        // Too wide: scroll back and forth, easing in and out at each end, clipped to the box.
        double travel = textWidth - width;
        // The sweep takes longer the more the text overflows, but never less than 3. Travel 20
        // gives 10, and travel 4 gives the floor of 3.
        double duration = Math.max(travel * 0.5, 3.0);
        double period = Math.cos(2.0 * Math.PI * (Util.m_137550_() / 1000.0) / duration);
        // The period value runs from -1 to 1. The sine reshapes it into 0 to 1 and slows it near
        // both ends. At 0 the text starts at the left edge; at 1 it is shifted by the full
        // overflow to show its end.
        double position = Math.sin(Math.PI / 2.0 * period) / 2.0 + 0.5;

        // This clip is ended by the call after the draw. Keep the two paired, with nothing that
        // returns between them.
        graphics.m_280588_(left, top, right, bottom);
        graphics.m_280614_(font, text, left - (int) Mth.m_14139_(position, 0.0, travel), baseline, colour, false);
        graphics.m_280618_();
    }

    private Labels() {
    }
}
