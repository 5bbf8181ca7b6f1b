package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/// A vertical scroll gauge — a vanilla scroller track with a proportional thumb. The owning screen drives the scroll
/// offset and can use [#rowAt] to turn a click on the track into an offset that centres the thumb on that point.
/// The owning screen sizes this widget to [#WIDTH] across the list's full height.
public class ScrollBar extends AbstractWidget {
    private static final ResourceLocation TRACK = ResourceLocation.withDefaultNamespace("widget/scroller_background");
    private static final ResourceLocation THUMB = ResourceLocation.withDefaultNamespace("widget/scroller");

    /// Track width in GUI pixels.
    public static final int WIDTH = 6;
    private static final int MIN_THUMB = 8;

    private final int rows;
    private final int visible;
    private final int offset;

    public ScrollBar(int x, int y, int height, int rows, int visible, int offset) {
        // The height never drops below MIN_THUMB, so the thumb always fits and travel in
        // renderWidget stays at zero or more.
        super(x, y, WIDTH, Math.max(MIN_THUMB, height), Component.empty());
        this.rows = rows;
        // At least one visible row keeps the thumb-size ratio free of a zero divisor.
        this.visible = Math.max(1, visible);
        this.offset = offset;
        this.active = rows > this.visible; // grey out when the whole list fits
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(TRACK, getX(), getY(), WIDTH, height);
        if (rows <= visible) return;

        // Thumb size follows the visible share. Height 100 with 40 rows and 10 visible gives a 25
        // px thumb and 75 px of travel.
        int thumb = Math.max(MIN_THUMB, height * visible / rows);
        int travel = height - thumb;
        // Widened to long so travel × offset cannot overflow. Offset 15 of 30 scrollable rows puts
        // the thumb 37 px down.
        int thumbY = getY() + (int) ((long) travel * offset / Math.max(1, rows - visible));
        graphics.blitSprite(THUMB, getX(), thumbY, WIDTH, thumb);
    }

    /// The scroll offset implied by a click at vertical [mouseY] — centres the thumb on the pointer.
    public int rowAt(double mouseY) {
        if (rows <= visible) return 0;
        int thumb = Math.max(MIN_THUMB, height * visible / rows);
        int travel = Math.max(1, height - thumb);
        // Subtracting half the thumb lands the pointer on the thumb centre rather than its top.
        double along = (mouseY - getY() - thumb / 2.0) / travel;
        return Mth.clamp((int) Math.round(along * (rows - visible)), 0, rows - visible);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
