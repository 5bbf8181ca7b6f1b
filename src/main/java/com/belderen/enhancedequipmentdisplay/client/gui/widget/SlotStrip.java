package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/// A horizontal row of slot cells — a vanilla hotbar frame with the real items rendered on it, and the selected cell
/// outlined by the hotbar's selection rectangle. Each cell carries a tooltip and is clickable; the widget shrinks to fit
/// a [maxWidth] so it never overlaps its neighbours regardless of how many cells there are.
/// Layout (left to right): `[edge][cell][cell]...[edge]` where each cell is [#CELL] px at natural size.
public class SlotStrip extends AbstractWidget {
    /**
     * A null tooltip shows no tooltip, and an empty icon draws no item.
     */
    public record Cell(ItemStack icon, Component tooltip) {
        public static Cell empty() {
            return new Cell(ItemStack.EMPTY, null);
        }
    }

    private static final ResourceLocation HOTBAR =
            ResourceLocation.withDefaultNamespace("hud/hotbar");
    private static final ResourceLocation SELECTION =
            ResourceLocation.withDefaultNamespace("hud/hotbar_selection");

    /// Hotbar frame sprite dimensions.
    private static final int SPRITE_WIDTH = 182;
    private static final int SPRITE_HEIGHT = 22;
    /// Frame edge width and the width of one cell.
    private static final int EDGE = 1;
    private static final int CELL = 20;

    /**
     * One edge pixel plus 2 px centres a 16 px item in its 20 px cell, and 3 + 16 + 3 matches the
     * 22 px frame height.
     */
    private static final int ICON_INSET = 3;

    private final List<Cell> cells;
    private final int selected;
    private final IntConsumer onPick;
    private final float scale;
    /**
     * -2 matches neither a cell index nor the -1 for no cell, so the first render always sets the
     * tooltip.
     */
    private int tooltipFor = -2;

    public SlotStrip(int x, int y, int maxWidth, List<Cell> cells, int selected, IntConsumer onPick) {
        super(x, y, 1, 1, Component.empty());
        this.cells = cells;
        this.selected = selected;
        this.onPick = onPick;

        // Nine cells give 2 + 180 = 182, the full sprite width.
        int natural = 2 * EDGE + cells.size() * CELL;
        // Never scale up (a short list should not grow wider than its natural row), and shrink only when it must.
        this.scale = natural <= 0 ? 1f : Math.min(1f, (float) maxWidth / natural);
        // Nine cells (182 px) in a maxWidth of 150 give a scale of about 0.82, width 150 and
        // height 18.
        this.width = Math.max(1, Math.round(natural * scale));
        this.height = Math.max(1, Math.round(SPRITE_HEIGHT * scale));
    }

    /// The natural (unscaled) width for a [slots]-cell strip — used by the screen to centre it.
    public static int naturalWidth(int slots) {
        return 2 * EDGE + slots * CELL;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int slots = cells.size();
        if (slots <= 0) return;

        graphics.pose().pushPose();
        graphics.pose().translate(getX(), getY(), 0f);
        graphics.pose().scale(scale, scale, 1f);

        // Frame: the leading edge + a cell per slot taken from the sprite's left part, then the sprite's last pixel
        // column as the trailing edge. Drawn at the strip's natural size; the result is scaled down as a whole to fit.
        int bodyWidth = EDGE + slots * CELL;
        graphics.blitSprite(HOTBAR, SPRITE_WIDTH, SPRITE_HEIGHT, 0, 0, 0, 0, bodyWidth, SPRITE_HEIGHT);
        // With nine cells bodyWidth is 181, so this single trailing column completes the 182 px
        // frame.
        graphics.blitSprite(HOTBAR, SPRITE_WIDTH, SPRITE_HEIGHT, SPRITE_WIDTH - 1, 0, bodyWidth, 0, 1, SPRITE_HEIGHT);

        for (int i = 0; i < slots; i++) {
            ItemStack icon = cells.get(i).icon();
            if (!icon.isEmpty()) {
                graphics.renderFakeItem(icon, ICON_INSET + i * CELL, ICON_INSET);
            }
        }

        // The hotbar selection rectangle (24x23); its border sits just outside the cell.
        if (selected >= 0 && selected < slots) {
            // 24 px spans 2 px beyond each side of the 20 px cell, starting one row above the
            // frame.
            graphics.blitSprite(SELECTION, (EDGE + selected * CELL) - 2, -1, 24, 23);
        }
        graphics.pose().popPose();

        // Runs after popPose because hover checks use unscaled screen coordinates.
        updateTooltip(mouseX, mouseY);
    }

    private void updateTooltip(int mouseX, int mouseY) {
        int hovered = isHovered() ? cellAt(mouseX) : -1;
        if (hovered == tooltipFor) return;
        tooltipFor = hovered;
        Component text = hovered >= 0 && hovered < cells.size() ? cells.get(hovered).tooltip() : null;
        setTooltip(text == null ? null : Tooltip.create(text));
    }

    /// The cell index containing [mouseX], or -1 when it falls in the frame's edges or off the strip.
    private int cellAt(double mouseX) {
        // Dividing by scale maps the screen pointer back into natural coordinates before cells are
        // counted.
        double local = (mouseX - getX()) / scale - EDGE;
        // floor rather than an int cast, so a pointer on the left edge (local between -1 and 0)
        // gives -1 instead of cell 0.
        int index = (int) Math.floor(local / CELL);
        return index >= 0 && index < cells.size() ? index : -1;
    }

    public void onClick(double mouseX, double mouseY) {
        int index = cellAt(mouseX);
        if (index >= 0) onPick.accept(index);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
