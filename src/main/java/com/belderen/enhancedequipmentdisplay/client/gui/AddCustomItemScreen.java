/*
 * Shows one button for each stack that the parent screen reports as carried. Clicking a button
 * registers that stack's key as a custom item in VisualConfig, saves the config, asks the parent
 * to select the new entry and returns to the parent. init builds only the rows that fit below the
 * current scroll offset. mouseScrolled changes that offset and calls rebuildWidgets, which runs
 * init again, so init clamps the offset. render paints the backdrop and panel before super.render,
 * so the widgets land on top of them.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import com.belderen.enhancedequipmentdisplay.client.config.CustomKey;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.EntryButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Lists the items the player carries and adds the chosen one to the
 * tracked-item list.
 */
public class AddCustomItemScreen extends Screen {

    private static final int BACKDROP = 0xD00A0A0D;
    private static final int PANEL_FILL = 0xE014141A;
    private static final int PANEL_BORDER = 0xFF2E2E38;
    private static final int TEXT_MAIN = 0xFFF0F0F5;
    private static final int TEXT_FAINT = 0xFF7A7A8C;

    private final EquipmentConfigScreen parent;
    /**
     * Index of the first carried item shown. mouseScrolled can push it past the end of the list,
     * and the clamp in init pulls it back.
     */
    private int scroll;

    public AddCustomItemScreen(EquipmentConfigScreen parent) {
        super(Component.translatable("enhancedequipmentdisplay.gui.custom_add"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        List<ItemStack> carried = parent.carriedItems();

        // Screen width minus 60, held between 180 and 280. For example, a width of 400 gives 340,
        // which is clamped to 280.
        int panelWidth = Mth.clamp(this.width - 60, 180, 280);
        int left = this.width / 2 - panelWidth / 2;
        int top = 34;
        int rowHeight = 20;
        // Rows of 22 pixels (20 plus a 2-pixel gap) that fit between the top offset of 34 and a
        // 46-pixel bottom margin, with at least 1. For example, a height of 240 gives (240 - 34 -
        // 46) / 22 = 7.
        int rows = Math.max(1, (this.height - top - 46) / (rowHeight + 2));
        // Caps the offset so the last page is full. With 10 items and 7 rows the offset stays
        // within 0..3, and with fewer items than rows it is 0.
        this.scroll = Mth.clamp(this.scroll, 0, Math.max(0, carried.size() - rows));

        for (int i = 0; i < rows && i + this.scroll < carried.size(); i++) {
            ItemStack stack = carried.get(i + this.scroll);
            String key = CustomKey.of(stack);
            String group = EquipmentConfigScreen.groupIdOf(stack);
            boolean already = VisualConfig.get().isCustom(key);

            EntryButton button = new EntryButton(left, top + i * (rowHeight + 2), panelWidth,
                    rowHeight, stack.getHoverName(), stack, false, already, b -> {
                // The new entry takes the priority the parent currently holds for this key. It is
                // saved before the parent is told to select it.
                VisualConfig.get().addCustom(key, group, this.parent.currentPriorityOf(key));
                VisualConfig.save();
                this.parent.selectCustomItem(key);
                // Returns straight to the parent after a pick, so only one item is added per
                // visit.
                this.minecraft.setScreen(this.parent);
            });
            button.active = !already;
            button.setTooltip(Tooltip.create(already
                    ? Component.translatable("enhancedequipmentdisplay.gui.custom_already")
                    : Component.translatable("enhancedequipmentdisplay.gui.custom_add_tip",
                            EquipmentConfigScreen.groupNameOf(group))));
            this.addRenderableWidget(button);
        }

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, b -> this.onClose())
                .bounds(this.width / 2 - 50, this.height - 26, 100, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // signum turns any wheel delta into exactly one row. Only the lower bound is enforced
        // here; the upper bound comes from the clamp in init during the rebuild.
        this.scroll = Math.max(0, this.scroll - (int) Math.signum(scrollY));
        this.rebuildWidgets();
        return true;
    }

    /**
     * Left empty so the default screen background is skipped; render paints its own backdrop
     * instead.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int panelWidth = Mth.clamp(this.width - 60, 180, 280);
        int left = this.width / 2 - panelWidth / 2;

        graphics.fill(0, 0, this.width, this.height, BACKDROP);
        graphics.fill(left - 6, 4, left + panelWidth + 6, this.height - 4, PANEL_FILL);
        graphics.renderOutline(left - 6, 4, panelWidth + 12, this.height - 8, PANEL_BORDER);

        // Called after the backdrop and panel fills so the widgets draw above them, and before the
        // title so the title sits on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        AbstractWidget.renderScrollingString(graphics, this.font, this.title,
                8, 10, this.width - 8, 21, TEXT_MAIN);

        // Shown only when the parent reports no carried items, in which case init created no item
        // rows.
        if (this.parent.carriedItems().isEmpty()) {
            AbstractWidget.renderScrollingString(graphics, this.font,
                    Component.translatable("enhancedequipmentdisplay.gui.custom_nothing"),
                    8, this.height / 2 - 2, this.width - 8, this.height / 2 + 9, TEXT_FAINT);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }
}
