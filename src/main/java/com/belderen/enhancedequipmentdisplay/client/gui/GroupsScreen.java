/*
 * Edits gear groups across three columns. The left column is a searchable list of visible groups
 * with enable toggles and a "new group" button. The middle column holds the merge, name, kind and
 * delete controls for the selected group. The right column shows the selected group's members, a
 * picker of carried items, or a read-only member list from the integration. All view state lives
 * in fields such as selectedId, picking, query and the two scroll offsets. Every action updates
 * those fields or VisualConfig and then calls rebuildWidgets, which reruns init to rebuild every
 * widget from them. Changes are saved through persist, and onClose saves again before handing the
 * selected group back to the parent.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import com.belderen.enhancedequipmentdisplay.client.compat.BetterCombatCategories;
import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.EntryButton;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.ListRow;
import com.belderen.enhancedequipmentdisplay.core.ItemCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Lists the gear groups on the left, the selected group's settings in the
 * middle and its members on the right.
 */
public class GroupsScreen extends Screen {

    /**
     * Row height used by every list. Rows are placed ROW + 2 pixels apart.
     */
    private static final int ROW = 18;

    private static final int BACKDROP = 0xD00A0A0D;
    private static final int PANEL_FILL = 0xE014141A;
    private static final int PANEL_BORDER = 0xFF2E2E38;
    private static final int TEXT_MAIN = 0xFFF0F0F5;
    private static final int TEXT_FAINT = 0xFF7A7A8C;

    private final EquipmentConfigScreen parent;

    /**
     * Id of the group shown in the middle and right columns. When it is empty or no longer matches
     * a group, selected() returns null, and init falls back to the first visible group.
     */
    private String selectedId = "";
    /**
     * When true, the right column lists carried items to add instead of the group's members.
     */
    private boolean picking;
    private String query = "";
    /**
     * Each rebuild creates a fresh search EditBox, so this flag carries focus over to it while the
     * user is typing.
     */
    private boolean searchFocused;
    private int leftScroll;
    private int rightScroll;
    /**
     * Layout values computed in init and reused by render and mouseScrolled, so they must be set
     * before either of those runs.
     */
    private int columnWidth;
    private int listTop;
    private int listBottom;

    public GroupsScreen(EquipmentConfigScreen parent) {
        super(Component.translatable("enhancedequipmentdisplay.gui.groups"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        List<GearGroup> groups = VisualConfig.get().visibleGroups();
        // Covers a first open, a deleted group and a cleared selection. The result is "" when no
        // group is visible.
        if (this.selected() == null) {
            this.selectedId = groups.isEmpty() ? "" : groups.get(0).id;
        }

        // A third of the width left after 60 pixels of margins, held between 80 and 190. For
        // example, a width of 480 gives 140.
        this.columnWidth = Mth.clamp((this.width - 60) / 3, 80, 190);
        this.listTop = 34;
        this.listBottom = this.height - 34;

        this.buildGroupColumn(16, this.columnWidth);
        this.buildDetails();
        this.buildMemberColumn(this.width - 16 - this.columnWidth, this.columnWidth);

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
                .bounds(this.width / 2 - 50, this.height - 26, 100, 20).build());
    }

    private void buildGroupColumn(int x, int panelWidth) {
        final int toggleWidth = ROW;
        // The list starts below the search box, which is ROW tall plus a 4-pixel gap.
        final int listStart = this.listTop + ROW + 4;
        // Leaves room for the "new group" button at the bottom. For example, a height of 240 gives
        // listBottom 206 and listStart 56, so (206 - 56 - 18 - 4) / 20 = 6 rows.
        final int rows = Math.max(1, (this.listBottom - listStart - ROW - 4) / (ROW + 2));

        var search = new EditBox(this.font, x, this.listTop, panelWidth, ROW,
                Component.translatable("enhancedequipmentdisplay.gui.group_search"));
        search.setHint(Component.translatable("enhancedequipmentdisplay.gui.group_search"));
        search.setMaxLength(32);
        // The value is set before the responder is attached, so restoring the query during a
        // rebuild does not fire the responder and start another rebuild.
        search.setValue(this.query);
        // Typing resets the scroll to the top and rebuilds the list right away. searchFocused
        // makes the replacement box keep focus.
        search.setResponder(value -> {
            this.query = value;
            this.leftScroll = 0;
            this.searchFocused = true;
            this.rebuildWidgets();
        });
        this.addRenderableWidget(search);
        if (this.searchFocused) {
            this.setFocused(search);
            search.setFocused(true);
        }

        List<GearGroup> groups = this.matching();
        // Caps the offset so the last page of filtered groups is full. It is 0 when all of them
        // fit.
        this.leftScroll = Mth.clamp(this.leftScroll, 0, Math.max(0, groups.size() - rows));

        for (int i = 0; i < rows && i + this.leftScroll < groups.size(); i++) {
            GearGroup group = groups.get(i + this.leftScroll);
            int y = listStart + i * (ROW + 2);

            // The entry is narrowed to leave room for the toggle plus a 2-pixel gap. It is told
            // whether it is selected and whether its group is disabled.
            this.addRenderableWidget(new EntryButton(x, y, panelWidth - toggleWidth - 2, ROW,
                    group.displayName(), EquipmentConfigScreen.iconFor(group),
                    group.id.equals(this.selectedId), !group.enabled, b -> {
                        // Selecting a group closes any open picker, starts the member list at the
                        // top and drops search focus.
                        this.selectedId = group.id;
                        this.picking = false;
                        this.rightScroll = 0;
                        this.searchFocused = false;
                        this.rebuildWidgets();
                    }));

            Button toggle = Button.builder(Component.literal(group.enabled ? "✔" : "✖"),
                    b -> {
                        // Saves immediately. On rebuild, matching() moves the group between the
                        // enabled and disabled sections.
                        group.enabled = !group.enabled;
                        persist();
                        this.rebuildWidgets();
                    })
                    .bounds(x + panelWidth - toggleWidth, y, toggleWidth, ROW).build();
            // Integration groups get their own tooltip text for the toggle.
            toggle.setTooltip(Tooltip.create(Component.translatable(
                    group.resolvedSource() == GearGroup.Source.INTEGRATION
                            ? "enhancedequipmentdisplay.gui.group_enabled_tip_integration"
                            : "enhancedequipmentdisplay.gui.group_enabled_tip")));
            this.addRenderableWidget(toggle);
        }

        Button add = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.group_new"), b -> {
            // The new group gets the localized default name. Clearing the query keeps a
            // non-matching filter from hiding it right after creation.
            GearGroup created = VisualConfig.get().addGroup(
                    Component.translatable("enhancedequipmentdisplay.gui.group_new_name").getString());
            this.selectedId = created.id;
            this.picking = false;
            this.query = "";
            this.searchFocused = false;
            VisualConfig.save();
            this.rebuildWidgets();
        }).bounds(x, this.listBottom - ROW, panelWidth, ROW).build();
        add.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.group_new_tip")));
        this.addRenderableWidget(add);
    }

    /** Enabled groups first, name-filtered; disabled ones sink to the bottom. */
    private List<GearGroup> matching() {
        String needle = this.query.toLowerCase(Locale.ROOT);
        List<GearGroup> on = new ArrayList<>();
        List<GearGroup> off = new ArrayList<>();
        for (GearGroup group : VisualConfig.get().visibleGroups()) {
            // A blank query matches every group. Otherwise the match is a case-insensitive
            // substring test in Locale.ROOT, so "bow" matches "Crossbows".
            if (!needle.isBlank()
                    && !group.displayName().getString().toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            (group.enabled ? on : off).add(group);
        }
        // Each section keeps visibleGroups order, with disabled groups appended after enabled
        // ones.
        on.addAll(off);
        return on;
    }

    /** Middle column: merge target for non-built-in groups, then name, kind and delete for editable ones. */
    private void buildDetails() {
        GearGroup group = this.selected();
        // Built-in groups get no middle controls; render draws an explanatory note there instead.
        if (group == null || group.resolvedSource() == GearGroup.Source.BUILTIN) return;

        int x = 16 + this.columnWidth + 10;
        // Spans the gap between the two side columns with 10-pixel margins, at least 80 wide. For
        // example, a width of 480 and column width 140 give x = 166 and a width of 148.
        int panelWidth = Math.max(80, this.width - 16 - this.columnWidth - 10 - x);
        int y = this.listTop;

        Button merge = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.group_merge", mergeName(group)),
                b -> cycleMerge())
                .bounds(x, y, panelWidth, 20).build();
        merge.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.group_merge_tip")));
        this.addRenderableWidget(merge);
        y += 26;

        // Groups that aren't editable stop after the merge button.
        if (!group.isEditable()) return;

        var nameBox = new EditBox(this.font, x, y, panelWidth, 20,
                Component.translatable("enhancedequipmentdisplay.gui.group_name"));
        nameBox.setMaxLength(32);
        nameBox.setHint(Component.translatable("enhancedequipmentdisplay.gui.group_name"));
        nameBox.setValue(group.name);
        // Looks the group up again rather than capturing it, and only marks the config dirty
        // without rebuilding, so the box keeps focus while typing. The save happens on close or at
        // the next persist.
        nameBox.setResponder(value -> {
            GearGroup target = this.selected();
            if (target != null && target.isEditable()) {
                target.name = value;
                VisualConfig.markDirty();
            }
        });
        this.addRenderableWidget(nameBox);
        y += 26;

        Button kind = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.group_kind", kindName(group)),
                b -> cycleKind())
                .bounds(x, y, panelWidth, 20).build();
        kind.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.group_kind_tip")));
        this.addRenderableWidget(kind);
        y += 26;

        Button delete = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.group_delete"), b -> {
            // Deletion needs Shift held and re-checks that the group is still editable. Clearing
            // selectedId makes init select the first visible group afterwards.
            if (this.hasShiftDown() && this.selected() != null && this.selected().isEditable()) {
                VisualConfig.get().removeGroup(this.selectedId);
                this.selectedId = "";
                persist();
                this.rebuildWidgets();
            }
        }).bounds(x, y, panelWidth, 20).build();
        delete.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.group_delete_tip")));
        this.addRenderableWidget(delete);
    }

    /** Right column: editable members, the item picker, or a read-only list for integration groups. */
    private void buildMemberColumn(int x, int panelWidth) {
        GearGroup group = this.selected();
        if (group == null) return;

        // Leaves ROW + 4 pixels at the bottom for the add or back button. For example, listTop 34
        // and listBottom 206 give (206 - 34 - 22) / 20 = 7 rows.
        final int rows = Math.max(1, (this.listBottom - this.listTop - ROW - 4) / (ROW + 2));

        if (!group.isEditable()) {
            buildFixedMemberColumn(group, x, panelWidth, rows);
            return;
        }

        if (this.picking) {
            List<ItemStack> carried = new ArrayList<>();
            // Carried items the group already claims are left out, so the picker only offers new
            // members.
            for (ItemStack stack : this.parent.carriedItems(false)) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (!group.claims(id)) carried.add(stack);
            }
            this.rightScroll = Mth.clamp(this.rightScroll, 0, Math.max(0, carried.size() - rows));

            for (int i = 0; i < rows && i + this.rightScroll < carried.size(); i++) {
                ItemStack stack = carried.get(i + this.rightScroll);
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                this.addRenderableWidget(new EntryButton(x, this.listTop + i * (ROW + 2), panelWidth, ROW,
                        stack.getHoverName(), stack, false, false, b -> {
                            // Stores the registry id as a string, then leaves the picker.
                            group.items.add(id.toString());
                            this.picking = false;
                            this.rightScroll = 0;
                            persist();
                            this.rebuildWidgets();
                        }));
            }
            // Leaves the picker without changing the group.
            this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, b -> {
                this.picking = false;
                this.rightScroll = 0;
                this.rebuildWidgets();
            }).bounds(x, this.listBottom - ROW, panelWidth, ROW).build());
            return;
        }

        this.rightScroll = Mth.clamp(this.rightScroll, 0, Math.max(0, group.items.size() - rows));
        for (int i = 0; i < rows && i + this.rightScroll < group.items.size(); i++) {
            String raw = group.items.get(i + this.rightScroll);
            ResourceLocation id = ResourceLocation.tryParse(raw);
            // A string that does not parse becomes an empty stack, and its row shows the raw text
            // and is flagged through the fourth argument.
            ItemStack stack = id == null ? ItemStack.EMPTY
                    : new ItemStack(BuiltInRegistries.ITEM.get(id));

            int y = this.listTop + i * (ROW + 2);
            EntryButton row = new EntryButton(x, y, panelWidth - ROW - 2, ROW,
                    stack.isEmpty() ? Component.literal(raw) : stack.getHoverName(), stack,
                    raw.equals(group.icon), stack.isEmpty(), b -> {
                        // Clicking a member row makes that entry the group's icon.
                        group.icon = raw;
                        persist();
                        this.rebuildWidgets();
                    });
            row.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.group_icon_tip")));
            this.addRenderableWidget(row);

            this.addRenderableWidget(Button.builder(Component.literal("✕"), b -> {
                // Removes the first entry equal to this string. If it was the icon, the icon is
                // cleared so it does not point at a removed member.
                group.items.remove(raw);
                if (raw.equals(group.icon)) group.icon = "";
                persist();
                this.rebuildWidgets();
            }).bounds(x + panelWidth - ROW, y, ROW, ROW).build());
        }

        Button add = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.group_add_item"), b -> {
            this.picking = true;
            this.rightScroll = 0;
            this.rebuildWidgets();
        }).bounds(x, this.listBottom - ROW, panelWidth, ROW).build();
        add.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.group_add_item_tip")));
        this.addRenderableWidget(add);
    }

    /**
     * Marks the config dirty and then saves it. Used after every structural change.
     */
    private static void persist() {
        VisualConfig.markDirty();
        VisualConfig.save();
    }

    /** A mod-managed group's own members, read-only: the list lives with the other mod. */
    private void buildFixedMemberColumn(GearGroup group, int x, int panelWidth, int rows) {
        // Only integration groups list members here. Any other non-editable group leaves the right
        // column empty. The rows are inactive and their click action does nothing.
        if (group.resolvedSource() != GearGroup.Source.INTEGRATION) return;
        List<ResourceLocation> members = BetterCombatCategories.itemsIn(group.match);
        this.rightScroll = Mth.clamp(this.rightScroll, 0, Math.max(0, members.size() - rows));
        for (int i = 0; i < rows && i + this.rightScroll < members.size(); i++) {
            ResourceLocation id = members.get(i + this.rightScroll);
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
            EntryButton row = new EntryButton(x, this.listTop + i * (ROW + 2), panelWidth, ROW,
                    stack.isEmpty() ? Component.literal(id.toString()) : stack.getHoverName(), stack,
                    false, true, b -> {});
            row.active = false;
            this.addRenderableWidget(row);
        }
    }

    /**
     * Searches all groups, not just visible ones. Returns null when selectedId is empty or matches
     * no group.
     */
    private GearGroup selected() {
        for (GearGroup group : VisualConfig.get().groups()) {
            if (group.id.equals(this.selectedId)) return group;
        }
        return null;
    }

    /** "Merge into …" value for the Merge button: the target's name, or none. */
    private Component mergeName(GearGroup group) {
        // poolFor returning the group itself means it merges into nothing.
        GearGroup pool = VisualConfig.get().poolFor(group);
        return pool == group
                ? Component.translatable("enhancedequipmentdisplay.gui.group_merge_none")
                : pool.displayName();
    }

    /** Steps the merge target through: nothing → each other non-integration group → nothing. */
    private void cycleMerge() {
        GearGroup group = this.selected();
        if (group == null) return;

        List<GearGroup> options = new ArrayList<>();
        // null stands for "no merge" and is always the first option.
        options.add(null);
        for (GearGroup other : VisualConfig.get().groups()) {
            if (other == group || other.resolvedSource() == GearGroup.Source.INTEGRATION) continue;
            options.add(other);
        }
        // at stays 0 when mergesInto is empty or names no option, so the next click picks the
        // first real target. For example, with options [null, A, B] and mergesInto B, at = 2 and
        // (2 + 1) % 3 = 0, which clears the merge.
        int at = 0;
        for (int i = 0; i < options.size(); i++) {
            GearGroup option = options.get(i);
            if (option != null && option.id.equals(group.mergesInto)) at = i;
        }
        GearGroup next = options.get((at + 1) % options.size());
        group.mergesInto = next == null ? "" : next.id;
        persist();
        this.rebuildWidgets();
    }

    /** The kind value for the Kind button: the stamped kind's name, or "none". */
    private static Component kindName(GearGroup group) {
        if (group == null) return Component.empty();
        ItemCategory kind = group.resolvedKind();
        return kind == ItemCategory.NONE
                ? Component.translatable("enhancedequipmentdisplay.gui.group_kind_none")
                : kind.getDisplayName();
    }

    /** Steps the kind stamp through: none → free kinds → none. */
    private void cycleKind() {
        GearGroup group = this.selected();
        if (group == null) return;

        List<ItemCategory> options = new ArrayList<>();
        options.add(ItemCategory.NONE);
        // Kinds already resolved by another group are skipped, so this button never gives two
        // groups the same kind.
        for (ItemCategory kind : ItemCategory.CONFIGURABLE) {
            boolean taken = false;
            for (GearGroup other : VisualConfig.get().groups()) {
                if (other != group && other.resolvedKind() == kind) taken = true;
            }
            if (!taken) options.add(kind);
        }
        // When the current kind is not among the options, indexOf returns -1 and (-1 + 1) % n
        // picks NONE. For example, with options [NONE, X, Y] and current kind Y, at = 2 and the
        // next kind is NONE. The kind is stored by its enum name.
        int at = options.indexOf(group.resolvedKind());
        group.kind = options.get((at + 1) % options.size()).name();
        persist();
        this.rebuildWidgets();
    }

    /**
     * Left empty so the default background is skipped; render fills its own backdrop.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, BACKDROP);
        // Only the two side columns get a panel; the middle column is drawn on the backdrop.
        panel(graphics, 16, this.columnWidth);
        panel(graphics, this.width - 16 - this.columnWidth, this.columnWidth);

        // Widgets are drawn after the backdrop and panels, and the headings and notes after the
        // widgets.
        super.render(graphics, mouseX, mouseY, partialTick);
        AbstractWidget.renderScrollingString(graphics, this.font, this.title,
                8, 10, this.width - 8, 21, TEXT_MAIN);

        GearGroup shown = this.selected();
        Component right = this.picking
                ? Component.translatable("enhancedequipmentdisplay.gui.group_pick")
                : Component.translatable("enhancedequipmentdisplay.gui.group_members");
        ListRow.drawScrolling(graphics, this.font, right, this.width - 16 - this.columnWidth, this.listTop - 14, this.width - 16, this.listTop - 3, TEXT_FAINT);
        ListRow.drawScrolling(graphics, this.font, Component.translatable("enhancedequipmentdisplay.gui.groups"),
                16, this.listTop - 14, 16 + this.columnWidth, this.listTop - 3, TEXT_FAINT);

        if (shown != null && !shown.isEditable()) {
            boolean fromMod = shown.resolvedSource() == GearGroup.Source.INTEGRATION;
            String key = fromMod
                    ? "enhancedequipmentdisplay.gui.group_from_bettercombat"
                    : "enhancedequipmentdisplay.gui.group_from_builtin";
            // The integration note starts 28 pixels down, below the 20-pixel merge button, while
            // the built-in note starts at the top because no merge button is built for those
            // groups. Its width is the space between the two panels, at least 80.
            drawWrapped(graphics, Component.translatable(key),
                    16 + this.columnWidth + 10, this.listTop + (fromMod ? 28 : 2),
                    Math.max(80, this.width - 32 - this.columnWidth * 2 - 20));
        } else if (shown != null && shown.items.isEmpty() && !this.picking) {
            ListRow.drawScrolling(graphics, this.font, Component.translatable("enhancedequipmentdisplay.gui.group_empty"),
                    this.width - 16 - this.columnWidth, this.listTop + 2, this.width - 16, this.listTop + 13, TEXT_FAINT);
        }
    }

    /**
     * Splits the text to fit maxWidth and draws each line lineHeight + 1 pixels below the last.
     */
    private void drawWrapped(GuiGraphics graphics, Component text, int x, int y, int maxWidth) {
        int line = y;
        for (FormattedCharSequence formatted : this.font.split(text, maxWidth)) {
            graphics.drawString(this.font, formatted, x, line, TEXT_FAINT, false);
            line += this.font.lineHeight + 1;
        }
    }

    private void panel(GuiGraphics graphics, int x, int panelWidth) {
        // Extends the list area by a 4-pixel margin on every side.
        graphics.fill(x - 4, this.listTop - 4, x + panelWidth + 4, this.listBottom + 4, PANEL_FILL);
        graphics.renderOutline(x - 4, this.listTop - 4, panelWidth + 8, this.listBottom - this.listTop + 8, PANEL_BORDER);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int step = (int) Math.signum(scrollY);
        // The pointer's x position picks the column. Anything right of the right panel's left edge
        // scrolls the members, anything left of the left panel's right edge scrolls the groups,
        // and the middle is passed to super. Only the lower bound is enforced here; init clamps
        // the upper bound during the rebuild.
        if (mouseX >= this.width - 16 - this.columnWidth - 4) {
            this.rightScroll = Math.max(0, this.rightScroll - step);
        } else if (mouseX <= 16 + this.columnWidth + 4) {
            this.leftScroll = Math.max(0, this.leftScroll - step);
        } else {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        this.rebuildWidgets();
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Saves here so that name edits, which were only marked dirty, are written out. The parent
        // then opens the group that was selected, if one still exists.
        VisualConfig.save();
        if (this.minecraft != null) {
            GearGroup group = this.selected();
            if (group != null) this.parent.openGroup(group.id);
            this.minecraft.setScreen(this.parent);
        }
    }
}
