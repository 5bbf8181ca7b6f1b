package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A button showing only an item, centred and fitted to the cell, with its
 * label as the tooltip. A selected button is outlined.
 */
public class ItemIconButton extends Button {

    /** Vanilla button sprites, as on ListRow. */
    private static final WidgetSprites BACKGROUND = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/button"),
            ResourceLocation.withDefaultNamespace("widget/button_disabled"),
            ResourceLocation.withDefaultNamespace("widget/button_highlighted"));

    /** Native item icon size, in pixels. */
    private static final int ICON = 16;

    private final ItemStack icon;
    private final boolean selected;

    public ItemIconButton(int x, int y, int width, int height, ItemStack icon, boolean selected,
                          Component label, OnPress onPress) {
        // The label is the message too, so narration reads it; it is never drawn.
        super(x, y, width, height, label, onPress, DEFAULT_NARRATION);
        // A null icon is stored as EMPTY, so rendering needs no null check.
        this.icon = icon == null ? ItemStack.EMPTY : icon;
        this.selected = selected;
        setTooltip(Tooltip.create(label));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(BACKGROUND.get(active, isHoveredOrFocused()), getX(), getY(), width, height);

        if (!icon.isEmpty()) {
            // Fitted inside a 1-pixel margin but never scaled up. A 26 x 18 cell gives 1.0; a
            // 26 x 13 cell gives 11 / 16.
            float scale = Math.min(1.0F, (Math.min(width, height) - 2) / (float) ICON);
            float size = ICON * scale;
            // The push and pop keep the scale from reaching later widgets.
            graphics.pose().pushPose();
            graphics.pose().translate(getX() + (width - size) / 2.0F, getY() + (height - size) / 2.0F, 0);
            graphics.pose().scale(scale, scale, 1);
            graphics.renderFakeItem(icon, 0, 0);
            graphics.pose().popPose();
        }
        if (selected) {
            // Drawn last so the outline sits over the icon.
            graphics.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
        }
    }
}
