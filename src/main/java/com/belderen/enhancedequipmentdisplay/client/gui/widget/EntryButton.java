package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A button with an item icon pinned to its right edge, an optional selection
 * marker on its left edge and an optional dimming overlay.
 */
public class EntryButton extends Button {

    private final ItemStack icon;
    private final boolean selected;
    private final boolean dimmed;

    public EntryButton(int x, int y, int width, int height, Component label, ItemStack icon,
                       boolean selected, boolean dimmed, OnPress onPress) {
        super(x, y, width, height, label, onPress, DEFAULT_NARRATION);
        // A null icon is stored as EMPTY, so rendering needs no null check.
        this.icon = icon == null ? ItemStack.EMPTY : icon;
        this.selected = selected;
        this.dimmed = dimmed;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(graphics, mouseX, mouseY, partialTick);

        if (selected) {
            // A 2-pixel bar just inside the 1-pixel border.
            graphics.fill(getX() + 1, getY() + 1, getX() + 3, getY() + height - 1, 0xFF4FC3F7);
        }
        if (dimmed) {
            // Alpha 0x40 gives a light translucent black over the whole face.
            graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0x40000000);
        }
        if (!icon.isEmpty()) {
            // Icon at the right edge, vertically centred
            graphics.renderFakeItem(icon, getX() + width - 19, getY() + (height - 16) / 2);
        }
    }

    @Override
    protected boolean isValidClickButton(int button) {
        // Only the left mouse button presses it.
        return button == 0;
    }
}
