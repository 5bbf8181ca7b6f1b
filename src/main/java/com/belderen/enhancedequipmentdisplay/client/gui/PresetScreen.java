/*
 * Builds a screen for managing configuration profiles through VisualConfig. It has a name field
 * with save and reset buttons, a row for the built-in default profile, and then a scrolled window
 * of saved presets. Each preset row has load, duplicate, rename and delete buttons. After a
 * successful action the handler sets the feedback message and calls rebuildWidgets, which reruns
 * init so the list, the active marker and the scroll clamp follow the new state. render draws the
 * title, the feedback and the active-profile line on top of the widgets, and closing the screen
 * returns to the parent screen.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Save, load, enumerate, rename, duplicate and delete
 * {@linkplain VisualConfig configuration profiles}.
 */
public class PresetScreen extends Screen {

    /**
     * Height of each preset row and side of the square icon buttons. A load button is 98 + ROW +
     * 20 = 136 wide, so starting at cx - 100 it ends at cx + 36. Duplicate then sits at cx + 38,
     * rename at cx + 58 and delete at cx + 78, each 18 wide with 2-pixel gaps.
     */
    private static final int ROW = 18;
    private static final int TEXT_FAINT = 0xFF6E6E7A;
    private static final int TEXT_SOFT = 0xFFB9B9C6;

    private final Screen parent;

    private EditBox nameBox;
    /**
     * Kept as a field rather than a widget, so the message survives rebuildWidgets and is redrawn
     * by render every frame.
     */
    private Component feedback = CommonComponents.EMPTY;
    /** Index of the first file preset shown in the list. */
    private int scroll;

    public PresetScreen(Screen parent) {
        super(Component.translatable("enhancedequipmentdisplay.gui.presets"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx = width / 2;
        // The y of the default row, placed just below the active-profile line that render draws
        // between 88 and 99.
        int first = 100;
        // The bottom 78 pixels are kept for the feedback line, the folder button and the back
        // button. For example, a height of 240 leaves 62 pixels, which is 3 rows of 20.
        int available = (height - 78) - first;
        // At least one slot even when the screen is too short for any.
        int slots = Math.max(1, available / 20);

        nameBox = new EditBox(font, cx - 100, 40, 200, 20,
                Component.translatable("enhancedequipmentdisplay.gui.preset_name"));
        nameBox.setMaxLength(48);
        nameBox.setHint(Component.translatable("enhancedequipmentdisplay.gui.preset_name"));
        addRenderableWidget(nameBox);

        addRenderableWidget(Button.builder(
                        Component.translatable("enhancedequipmentdisplay.gui.preset_save"),
                        b -> {
                            // The sanitised name is empty for a blank or whitespace-only field,
                            // and then nothing is saved or rebuilt.
                            String name = typedName();
                            if (name.isEmpty()) {
                                feedback = Component.translatable("enhancedequipmentdisplay.gui.preset_need_name");
                                return;
                            }
                            feedback = VisualConfig.savePreset(name)
                                    ? Component.translatable("enhancedequipmentdisplay.gui.preset_saved", name)
                                    : Component.translatable("enhancedequipmentdisplay.gui.preset_failed");
                            // The rebuild lists the new preset but also replaces nameBox with an
                            // empty one, so the typed name is cleared.
                            rebuildWidgets();
                        })
                .bounds(cx - 100, 64, 98, 20).build());

        addRenderableWidget(Button.builder(
                        Component.translatable("enhancedequipmentdisplay.gui.preset_reset"),
                        b -> {
                            VisualConfig.resetToDefaults();
                            feedback = Component.translatable("enhancedequipmentdisplay.gui.preset_reset_done");
                            rebuildWidgets();
                        })
                .bounds(cx + 2, 64, 98, 20).build());

        List<String> presets = VisualConfig.listPresets();
        // Matched against "default" and against each preset name to mark the active row.
        String active = VisualConfig.get().activeProfile;

        // The built-in defaults, always first
        int y = first;
        buildDefaultRow(active, cx, y);
        y += 20;

        // The default row takes one slot, but at least one preset row is still shown. For example,
        // 3 slots give 2 preset rows.
        int visible = Math.max(1, slots - 1);
        // This is the only upper bound on scroll, and it also catches a list that shrank after a
        // delete. For example, 5 presets with 2 visible allow scroll values 0 to 3.
        scroll = Mth.clamp(scroll, 0, Math.max(0, presets.size() - visible));
        // Stops at whichever comes first, the visible row count or the end of the list.
        for (int i = 0; i < visible && i + scroll < presets.size(); i++, y += 20) {
            buildRow(presets.get(i + scroll), active, cx, y);
        }

        // Opens the preset folder in the system file browser
        Button folder = Button.builder(
                        Component.translatable("enhancedequipmentdisplay.gui.preset_folder"),
                        b -> Util.getPlatform().openPath(VisualConfig.presetDirectory()))
                .bounds(cx - 100, height - 56, 200, 18).build();
        folder.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.preset_folder_tip")));
        addRenderableWidget(folder);

        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, b -> onClose())
                .bounds(cx - 50, height - 28, 100, 20).build());
    }

    // =================== ROWS ===================

    /** The built-in profile: it has no rename or delete buttons. */
    private void buildDefaultRow(String active, int cx, int y) {
        Component name = Component.translatable("enhancedequipmentdisplay.gui.preset_default");
        Component row = Component.translatable("enhancedequipmentdisplay.gui.preset_load", name);
        // The built-in profile is recognised by the literal active name "default".
        if ("default".equals(active)) {
            row = Component.translatable("enhancedequipmentdisplay.gui.preset_active_row", row);
        }

        Button load = Button.builder(row, b -> {
                    VisualConfig.loadDefaultProfile();
                    feedback = Component.translatable("enhancedequipmentdisplay.gui.preset_loaded", name);
                    rebuildWidgets();
                })
                .bounds(cx - 100, y, 98 + ROW + 20, ROW).build();
        load.setTooltip(Tooltip.create(
                Component.translatable("enhancedequipmentdisplay.gui.preset_default_tip")));
        addRenderableWidget(load);

        addRenderableWidget(duplicateButton("default", cx + 38, y));
    }

    /** Copies a profile under a new name. */
    private Button duplicateButton(String name, int x, int y) {
        Button copy = Button.builder(Component.literal("⧉"), b -> {
                    // Returns the new preset's name, or null when the copy failed.
                    String created = VisualConfig.duplicatePreset(name);
                    feedback = created != null
                            ? Component.translatable("enhancedequipmentdisplay.gui.preset_duplicated", created)
                            : Component.translatable("enhancedequipmentdisplay.gui.preset_failed");
                    rebuildWidgets();
                })
                .bounds(x, y, ROW, ROW).build();
        copy.setTooltip(Tooltip.create(
                Component.translatable("enhancedequipmentdisplay.gui.preset_duplicate_tip")));
        return copy;
    }

    private void buildRow(String name, String active, int cx, int y) {
        // Case-sensitive comparison with the active profile's name.
        boolean isActive = name.equals(active);

        // Load: names and marks the active profile
        Component row = Component.translatable("enhancedequipmentdisplay.gui.preset_load", name);
        if (isActive) row = Component.translatable("enhancedequipmentdisplay.gui.preset_active_row", row);
        Button load = Button.builder(row, b -> {
                    feedback = VisualConfig.loadPreset(name)
                            ? Component.translatable("enhancedequipmentdisplay.gui.preset_loaded", name)
                            : Component.translatable("enhancedequipmentdisplay.gui.preset_failed");
                    rebuildWidgets();
                })
                .bounds(cx - 100, y, 98 + ROW + 20, ROW).build();
        load.setTooltip(Tooltip.create(
                Component.translatable("enhancedequipmentdisplay.gui.preset_load_tip")));
        addRenderableWidget(load);

        addRenderableWidget(duplicateButton(name, cx + 38, y));

        // Rename: uses whatever is in the name field above
        Button rename = Button.builder(Component.literal("✎"), b -> {
                    // The new name comes from the sanitised name field, so it must be typed before
                    // the pencil is pressed.
                    String to = typedName();
                    if (to.isEmpty()) {
                        feedback = Component.translatable("enhancedequipmentdisplay.gui.preset_need_name");
                        return;
                    }
                    feedback = VisualConfig.renamePreset(name, to)
                            ? Component.translatable("enhancedequipmentdisplay.gui.preset_renamed", name, to)
                            : Component.translatable("enhancedequipmentdisplay.gui.preset_rename_failed");
                    rebuildWidgets();
                })
                .bounds(cx + 58, y, ROW, ROW).build();
        rename.setTooltip(Tooltip.create(
                Component.translatable("enhancedequipmentdisplay.gui.preset_rename_tip")));
        addRenderableWidget(rename);

        // Delete: needs shift held
        Button delete = Button.builder(Component.literal("✕"), b -> {
                    // Shift is checked at click time; without it only the hint is shown and
                    // nothing is removed.
                    if (!hasShiftDown()) {
                        feedback = Component.translatable("enhancedequipmentdisplay.gui.preset_delete_hint");
                        return;
                    }
                    feedback = VisualConfig.deletePreset(name)
                            ? Component.translatable("enhancedequipmentdisplay.gui.preset_deleted", name)
                            : Component.translatable("enhancedequipmentdisplay.gui.preset_failed");
                    rebuildWidgets();
                })
                .bounds(cx + 78, y, ROW, ROW).build();
        delete.setTooltip(Tooltip.create(
                Component.translatable("enhancedequipmentdisplay.gui.preset_delete_tip")));
        addRenderableWidget(delete);
    }

    private String typedName() {
        return sanitise(nameBox.getValue());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each scroll event moves exactly one row whatever its magnitude, and scrolling up lowers
        // the index. Only the lower bound is applied here; init clamps the upper bound during the
        // rebuild.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        // The rebuild makes a fresh name box; the typed name is carried over for rename.
        String typed = nameBox.getValue();
        // The text is read before the rebuild because init replaces nameBox with a new, empty box.
        rebuildWidgets();
        nameBox.setValue(typed);
        return true;
    }

    // =================== RENDER ===================

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title scrolls within the band from y 14 to 25 when it is wider than the screen.
        AbstractWidget.renderScrollingString(graphics, font, title, 8, 14, width - 8, 25, 0xFFFFFFFF);
        // Long feedback messages scroll rather than run under the buttons
        AbstractWidget.renderScrollingString(graphics, font, feedback,
                8, height - 76, width - 8, height - 65, TEXT_SOFT);

        // Shows which profile is active
        String active = VisualConfig.get().activeProfile;
        // The line is skipped when the active name is blank.
        if (!active.isBlank()) {
            Component line = Component.translatable("enhancedequipmentdisplay.gui.preset_active", active);
            AbstractWidget.renderScrollingString(graphics, font, line, 8, 88, width - 8, 99, TEXT_FAINT);
        }
    }

    // =================== HELPERS ===================

    private static String sanitise(String raw) {
        // Lower-cases the text and replaces every character other than a to z, digits, underscore
        // and hyphen. For example, "  My Set!" becomes "my_set_".
        return raw.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "_");
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Returns to the screen this one was opened from
        if (minecraft != null) {
            // Guarded because minecraft can be unset if the screen was never initialised.
            minecraft.setScreen(parent);
        }
    }
}
