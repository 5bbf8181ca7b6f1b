/*
 * Edits how equipped items are drawn: which groups or custom items have priorities, where each
 * sits on the body and its transform values. A left panel lists groups or custom items with search
 * and scroll, the centre holds a player preview above a priority strip, and a right panel holds
 * the visibility, body-part and slider controls. Every control changes VisualConfig or a selection
 * field and then calls rebuildWidgets, which reruns init, so the whole layout is derived afresh
 * from groupId, customTab, customItem, priority, query and listScroll. tick reloads `filled` from
 * ClientEquipmentCache and rebuilds only when the item at the selected priority changes. Static
 * last* fields carry the selection and preview camera between instances.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import com.belderen.enhancedequipmentdisplay.client.ClientEquipmentCache;
import com.belderen.enhancedequipmentdisplay.client.HandItems;
import com.belderen.enhancedequipmentdisplay.client.compat.BetterCombatCategories;
import com.belderen.enhancedequipmentdisplay.client.compat.EpicFightCategories;
import com.belderen.enhancedequipmentdisplay.client.compat.NativeCategories;
import com.belderen.enhancedequipmentdisplay.client.compat.TaczCategories;
import com.belderen.enhancedequipmentdisplay.client.config.CustomKey;
import com.belderen.enhancedequipmentdisplay.client.config.DefaultVisuals;
import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.ItemTransform;
import com.belderen.enhancedequipmentdisplay.client.config.PriorityList;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.CategoryTab;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.CheckToggle;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.ItemIconButton;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.ListRow;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.PlayerPreviewWidget;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.ScrollBar;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.SlotStrip;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.TransformSlider;
import com.belderen.enhancedequipmentdisplay.core.Alignment;
import com.belderen.enhancedequipmentdisplay.core.ItemCategory;
import com.belderen.enhancedequipmentdisplay.core.Placement;
import com.belderen.enhancedequipmentdisplay.network.EquipmentEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EquipmentConfigScreen extends Screen {

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;

    /**
     * Shared by every instance: read once into the instance fields when a screen is constructed,
     * and written back by remember.
     */
    private static String lastGroupId = "";
    private static boolean lastCustomTab;
    private static String lastCustomItem;
    private static int lastPriority = 1;
    /**
     * A zoom of -1 marks "no camera stored"; buildCentre restores a view only when the kept zoom
     * is above 0.
     */
    private static float lastYaw, lastPitch, lastZoom = -1, lastPanX, lastPanY;

    /**
     * Instance selection starts from the stored one; init may still replace groupId when it no
     * longer names an enabled group.
     */
    private String groupId = lastGroupId;
    private boolean customTab = lastCustomTab;
    private String customItem = lastCustomItem;
    /**
     * One-based priority; the strip works in zero-based indices, hence the priority - 1 and index
     * + 1 conversions.
     */
    private int priority = lastPriority;

    private final List<TransformSlider> sliders = new ArrayList<>();
    /**
     * A stack placed at some priority; mine is true when the placement belongs to the shown group
     * itself (always true on the custom tab).
     */
    private record Slot(ItemStack stack, boolean mine) {}
    /**
     * Priority to placement, rebuilt by refreshFilled; insertion order is kept because customSlot
     * returns the first positive key it meets.
     */
    private final Map<Integer, Slot> filled = new LinkedHashMap<>();

    private PlayerPreviewWidget preview;
    private CheckToggle modToggle;
    private Button saveButton;

    /**
     * Exactly one of group and customKey is set: native rows carry a group and a null key, custom
     * rows a key and a null group. An empty icon marks a custom key whose item no longer resolves.
     */
    private record Entry(GearGroup group, String customKey, Component name, ItemStack icon) {}

    private String query = "";
    /**
     * Survives rebuilds so the new search box can be refocused; the responder rebuilds on each
     * keystroke, which would otherwise drop focus after one character.
     */
    private boolean searchFocused;
    /**
     * Index of the first visible list row; clamped to a valid range on every build.
     */
    private int listScroll;
    private boolean draggingScroll;
    private ScrollBar scrollBar;

    /**
     * Makes syncIntegrationGroups run once per screen instance rather than on every rebuild or
     * resize.
     */
    private boolean integrationsSynced;

    /**
     * Preview camera kept across rebuilds within this instance, seeded from the stored statics.
     */
    private float keptYaw = lastYaw, keptPitch = lastPitch, keptZoom = lastZoom, keptPanX = lastPanX, keptPanY = lastPanY;
    /**
     * Mouse button that started a drag over the preview, or -1 when none did.
     */
    private int previewDragButton = -1;

    /**
     * Layout bounds computed in init and read by the build methods, render and mouseScrolled.
     */
    private int leftX, leftW, rightX, rightW, centreX, centreW, contentTop, contentBottom, stripY;

    private static final int MARGIN = 5;
    private static final int TITLE_BAR = 22;
    private static final int FOOTER_BAR = 26;
    private static final int ROW = 20;
    private static final int GAP = 3;

    private static final int TEXT_MAIN = 0xFFF0F0F5;
    private static final int TEXT_FAINT = 0xFF9A9AA8;

    /**
     * Order of the body-part picker cells, laid out four per row, giving two rows for these eight
     * parts.
     */
    private static final Alignment[] BODY_ORDER = {
            Alignment.HEAD, Alignment.TORSO, Alignment.ARM_RIGHT, Alignment.ARM_LEFT,
            Alignment.HIP_RIGHT, Alignment.HIP_LEFT, Alignment.LEG_RIGHT, Alignment.LEG_LEFT
    };

    public EquipmentConfigScreen(Screen parent) {
        super(Component.translatable("enhancedequipmentdisplay.gui.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs on every rebuild, so per-build state is reset first; scrollBar stays null
        // unless the list needs one, and mouseClicked checks for that.
        sliders.clear();
        scrollBar = null;

        if (!integrationsSynced) {
            integrationsSynced = true;
            VisualConfig.get().syncIntegrationGroups();
        }

        // Default the selection to a real row so the editor is never blank.
        VisualConfig config = VisualConfig.get();
        // Falls back when the id is unknown, the group is disabled, or the lookup returned a group
        // under a different id; if no visible group is enabled, groupId ends up empty.
        GearGroup open = config.group(groupId);
        if (open == null || !open.enabled || !open.id.equals(groupId)) {
            groupId = "";
            for (GearGroup group : config.visibleGroups()) {
                if (group.enabled) {
                    groupId = group.id;
                    break;
                }
            }
        }
        // Filled before the widgets are built, because the strip cells and status line read it.
        refreshFilled();

        // Side panels take 23% of the width, clamped to 108..176. For width 640: sideW 147, rightX
        // 640-5-147 = 488, centreX 5+147+5 = 157, centreW 488-5-157 = 326.
        int sideW = Mth.clamp(width * 23 / 100, 108, 176);
        leftW = sideW;
        rightW = sideW;
        leftX = MARGIN;
        rightX = width - MARGIN - rightW;
        centreX = leftX + leftW + MARGIN;
        centreW = rightX - MARGIN - centreX;

        contentTop = TITLE_BAR + 2;
        contentBottom = height - FOOTER_BAR;

        // blockWhileOff runs last so it sees every widget the build methods added.
        buildLeftPanel();
        buildCentre();
        buildRightPanel();
        buildFooter();
        blockWhileOff();
    }

    private boolean staysLive(AbstractWidget widget) {
        return widget == modToggle || widget == saveButton || widget == preview;
    }

    /** While the mod is off, disables every widget except the mod switch, the save button and the preview. */
    private void blockWhileOff() {
        // Nothing is disabled while the mod is on; a rebuild after the toggle re-enables widgets
        // because they are built anew.
        if (VisualConfig.get().enabled) {
            return;
        }
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget widget && !staysLive(widget)) {
                widget.active = false;
            }
        }
    }

    // ---- Left panel ----------------------------------------------------

    private void buildLeftPanel() {
        VisualConfig config = VisualConfig.get();

        // Management on the right, mod switch beside it.
        int switchX = leftX + leftW - 20;
        // Opens the group manager with this screen as its parent.
        Button manage = Button.builder(Component.literal("\u2630"),
                        b -> minecraft.setScreen(new GroupsScreen(this)))
                .bounds(switchX, 2, 20, 20).build();
        manage.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.groups_tip")));
        addRenderableWidget(manage);

        // Sits 22 px left of the manage button; flipping it saves at once and rebuilds so
        // blockWhileOff is reapplied.
        modToggle = new CheckToggle(switchX - 20 - 2, 2, 20, config.enabled,
                Component.translatable("enhancedequipmentdisplay.gui.mod_enabled_tip"),
                b -> {
                    config.enabled = !config.enabled;
                    VisualConfig.markDirty();
                    VisualConfig.save();
                    rebuildWidgets();
                });
        addRenderableWidget(modToggle);

        // Two tabs share the width left after the two 20 px buttons and gaps. For leftW 147:
        // tabRoom 101, first tab 50, second 101-50-2 = 49.
        int tabRoom = leftW - 44 - 2;
        int tabWidth = Math.max(24, tabRoom / 2);
        addRenderableWidget(new ListRow(leftX, 2, tabWidth, 20,
                Component.translatable("enhancedequipmentdisplay.gui.categories"),
                ItemStack.EMPTY, !customTab, false, b -> openTab(false)));
        addRenderableWidget(new ListRow(leftX + tabWidth + 2, 2, tabRoom - tabWidth - 2, 20,
                Component.translatable("enhancedequipmentdisplay.gui.custom_tab"),
                ItemStack.EMPTY, customTab, false, b -> openTab(true)));

        // Search box above the list.
        SearchBox search = new SearchBox(leftX + 1, contentTop, leftW - 2);
        // The value is restored before the responder is attached, so restoring the query does not
        // itself trigger a rebuild.
        search.setValue(query);
        // Every edit rebuilds the list from the top with the new filter.
        search.setResponder(value -> {
            query = value;
            listScroll = 0;
            rebuildWidgets();
        });
        addRenderableWidget(search);
        // Restores focus on the fresh box when the previous one had it, so typing continues across
        // rebuilds.
        if (searchFocused) {
            setFocused(search);
            search.setFocused(true);
        }

        // The list starts below the 16 px search box plus a 2 px gap.
        int listTop = contentTop + 18;
        // The custom tab adds an "add item" row first, pushing the list down by one row pitch.
        if (customTab) {
            ListRow add = new ListRow(leftX, listTop, leftW, ROW,
                    Component.translatable("enhancedequipmentdisplay.gui.custom_add"),
                    new ItemStack(Items.NAME_TAG), false, false,
                    b -> minecraft.setScreen(new AddCustomItemScreen(this)));
            add.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.custom_hint")));
            addRenderableWidget(add);
            listTop += ROW + 2;
        }

        // Rows sit on a 22 px pitch; the +2 accounts for the last row needing no trailing gap. A
        // 200 px list gives (200+2)/22 = 9 rows.
        int listHeight = Math.max(ROW, contentBottom - listTop);
        int visibleRows = Math.max(1, (listHeight + 2) / (ROW + 2));
        List<Entry> entries = entries();
        // Clamps the scroll so the last page stays full: 12 entries with 9 visible rows allow
        // scroll 0..3.
        listScroll = Mth.clamp(listScroll, 0, Math.max(0, entries.size() - visibleRows));
        boolean scrolls = entries.size() > visibleRows;
        // An 8 px strip is reserved on the right only when a scroll bar is shown.
        int barRoom = scrolls ? 8 : 0;
        // A remove button eats part of the row in the custom tab only, so
        // every native row is untouched.
        int removeWidth = customTab ? 20 : 0;
        // Row width subtracts the scroll bar, the remove button and its 2 px gap, never going
        // below 24.
        int rowWidth = Math.max(24, leftW - barRoom - removeWidth - (removeWidth > 0 ? 2 : 0));
        // Stops at the visible row count or the end of the entries, whichever comes first.
        for (int i = 0; i < visibleRows && i + listScroll < entries.size(); i++) {
            addEntryRow(entries.get(i + listScroll), leftX, listTop + i * (ROW + 2), rowWidth, removeWidth);
        }
        if (scrolls) {
            scrollBar = new ScrollBar(leftX + leftW - ScrollBar.WIDTH, listTop, listHeight,
                    entries.size(), visibleRows, listScroll);
            addRenderableWidget(scrollBar);
        }
    }

    /**
     * Edit box that records whether the player focused it, so focus can be restored after
     * rebuilds.
     */
    private final class SearchBox extends EditBox {
        private SearchBox(int x, int y, int width) {
            super(EquipmentConfigScreen.this.font, x, y, width, 16,
                    Component.translatable("enhancedequipmentdisplay.gui.group_search"));
            setHint(Component.translatable("enhancedequipmentdisplay.gui.group_search"));
            // Queries are capped at 32 characters.
            setMaxLength(32);
        }

        @Override
        public void setFocused(boolean focused) {
            super.setFocused(focused);
            // A box already dropped by a rebuild is told it lost focus too; that loss is not the
            // player's.
            if (children().contains(this)) searchFocused = focused;
        }
    }

    /**
     * Switching tabs resets scroll, search focus and priority before rebuilding.
     */
    private void openTab(boolean custom) {
        customTab = custom;
        listScroll = 0;
        searchFocused = false;
        priority = 1;
        rebuildWidgets();
    }

    /**
     * Native rows take the full width including removeWidth, which is 0 on that tab. Custom rows
     * get a remove button to their right and are disabled, flagged and tooltipped when their item
     * is missing, so a dead key stays listed and removable.
     */
    private void addEntryRow(Entry entry, int x, int y, int rowWidth, int removeWidth) {
        if (entry.group() != null) {
            GearGroup group = entry.group();
            addRenderableWidget(new ListRow(x, y, rowWidth + removeWidth, ROW, entry.name(), entry.icon(),
                    group.id.equals(groupId), false, b -> selectGroup(group.id)));
            return;
        }
        ListRow row = new ListRow(x, y, rowWidth, ROW, entry.name(), entry.icon(),
                entry.customKey().equals(customItem), entry.icon().isEmpty(),
                b -> selectCustom(entry.customKey()));
        row.active = !entry.icon().isEmpty();
        if (entry.icon().isEmpty()) {
            row.setTooltip(Tooltip.create(Component.translatable(
                    "enhancedequipmentdisplay.gui.custom_missing", entry.customKey())));
        }
        addRenderableWidget(row);

        // Removing the selected key also clears the selection; the change is saved at once.
        Button remove = Button.builder(Component.literal("\u2715"), b -> {
            VisualConfig.get().removeCustom(entry.customKey());
            if (entry.customKey().equals(customItem)) {
                customItem = null;
            }
            VisualConfig.save();
            rebuildWidgets();
        }).bounds(x + rowWidth + 2, y, removeWidth, ROW).build();
        remove.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.custom_remove_tip")));
        addRenderableWidget(remove);
    }

    /**
     * Builds the filtered rows for the current tab: enabled visible groups on the native tab, or
     * every custom key on the custom tab.
     */
    private List<Entry> entries() {
        // Both sides are lowered with Locale.ROOT, so matching ignores case the same way in any
        // locale.
        String needle = query.toLowerCase(Locale.ROOT);
        VisualConfig config = VisualConfig.get();
        List<Entry> rows = new ArrayList<>();
        if (!customTab) {
            for (GearGroup group : config.visibleGroups()) {
                // Disabled groups are never listed, whatever the query.
                if (!group.enabled || !matches(group.displayName().getString(), needle)) {
                    continue;
                }
                rows.add(new Entry(group, null, group.displayName(), iconFor(group)));
            }
            return rows;
        }
        // Keys whose stack resolves to empty are listed as missing, so they can still be removed.
        for (String key : config.customItemIds()) {
            ItemStack stack = CustomKey.stackFor(key);
            Component name = CustomKey.nameFor(key);
            // A custom key matches on either its display name or its raw key text.
            if (!matches(name.getString(), needle) && !matches(key, needle)) {
                continue;
            }
            rows.add(new Entry(null, key, name, stack));
        }
        return rows;
    }

    /**
     * A blank query matches everything.
     */
    private static boolean matches(String haystack, String needle) {
        return needle.isBlank() || haystack.toLowerCase(Locale.ROOT).contains(needle);
    }

    // ---- Centre --------------------------------------------------------

    private void buildCentre() {
        int stripHeight = 22;
        // The 22 px strip sits 2 px above the content bottom.
        stripY = contentBottom - stripHeight - 2;
        buildStrip(stripY, stripHeight);

        int previewTop = contentTop;
        // The preview fills from the content top to 13 px above the strip, which leaves room for
        // the status line drawn at stripY - 11.
        int previewHeight = stripY - 13 - previewTop;
        // Under 64 px wide or 48 px tall no preview is made; every later use checks for null.
        if (centreW < 64 || previewHeight < 48) {
            preview = null;
            return;
        }
        preview = new PlayerPreviewWidget(centreX, previewTop, centreW, previewHeight);
        if (keptZoom > 0) {
            preview.restoreView(keptYaw, keptPitch, keptZoom, keptPanX, keptPanY);
        }
        addRenderableWidget(preview);
    }

    private void buildStrip(int y, int height) {
        List<SlotStrip.Cell> cells = stripCells();
        // On the custom tab the strip only shows where the item sits; clicks and steppers do
        // nothing.
        boolean editable = !customTab;

        // The strip takes its natural width, capped by the room left beside the
        // -/+ steppers, and the whole row is centred.
        int stepWidth = Math.min(20, Math.max(12, centreW / 6));
        int room = Math.max(0, centreW - (stepWidth + GAP) * 2);
        // Width 0 when there are no cells or under 12 px of room; then only the steppers are
        // drawn.
        int stripWidth = cells.isEmpty() || room < 12
                ? 0 : Math.min(room, SlotStrip.naturalWidth(cells.size()));

        int total = stripWidth + (stepWidth + GAP) * 2;
        // Centres steppers and strip together, never starting left of the centre column.
        int x = Math.max(centreX, centreX + (centreW - total) / 2);

        // The custom tab gets a throwaway list of count 0, so both steppers come out inactive
        // there.
        PriorityList list = editable ? listOfOpenGroup() : new PriorityList(0);

        Button less = Button.builder(Component.literal("-"), b -> {
            // Count stops at 0; priority is pulled back into 1..count, staying 1 when count is 0.
            // Count 3 at priority 3 becomes count 2 at priority 2.
            list.count = Math.max(0, list.count - 1);
            priority = Mth.clamp(priority, 1, Math.max(1, list.count));
            VisualConfig.markDirty();
            rebuildWidgets();
        }).bounds(x, y + (height - 20) / 2, stepWidth, 20).build();
        less.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.count_tip")));
        less.active = editable && list.count > 0;
        addRenderableWidget(less);

        if (stripWidth > 0) {
            SlotStrip strip = new SlotStrip(x + stepWidth + GAP, y, stripWidth, cells,
                    editable ? priority - 1 : customSlotIndex(cells.size()),
                    index -> {
                        if (!editable) {
                            return;
                        }
                        priority = index + 1;
                        rebuildWidgets();
                    });
            // The strip may size itself narrower than the space offered, so it is re-centred
            // inside it.
            strip.setX(x + stepWidth + GAP + (stripWidth - strip.getWidth()) / 2);
            strip.setY(y + (height - strip.getHeight()) / 2);
            addRenderableWidget(strip);
        }

        Button more = Button.builder(Component.literal("+"), b -> {
            // Adds one priority up to MAX_PRIORITIES and selects the new last one.
            list.count = Math.min(DefaultVisuals.MAX_PRIORITIES, list.count + 1);
            priority = list.count;
            VisualConfig.markDirty();
            rebuildWidgets();
        }).bounds(x + stepWidth + GAP + stripWidth + GAP, y + (height - 20) / 2, stepWidth, 20).build();
        more.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.count_tip")));
        more.active = editable && list.count < DefaultVisuals.MAX_PRIORITIES;
        addRenderableWidget(more);
    }

    private List<SlotStrip.Cell> stripCells() {
        List<SlotStrip.Cell> cells = new ArrayList<>();
        if (customTab) {
            ItemStack stack = CustomKey.stackFor(customItem);
            if (stack.isEmpty()) {
                return cells;
            }
            GearGroup queue = VisualConfig.get().poolForCustom(customItem);
            // The custom item gets as many cells as its merged queue has priorities, at least one;
            // without a queue it has a single cell.
            int slots = queue == null ? 1 : Math.max(1, queue.entries.count);
            Integer held = customSlot();
            for (int i = 1; i <= slots; i++) {
                // The item is drawn in the slot it currently holds, or in the first cell when it
                // holds none.
                boolean here = held != null ? held == i : i == 1;
                cells.add(new SlotStrip.Cell(here ? stack : ItemStack.EMPTY,
                        here ? stack.getHoverName() : null));
            }
            return cells;
        }
        // One cell per priority of the open group: its own placements show their stack, others'
        // placements show an empty cell with a "taken" tooltip, and free priorities show nothing.
        int count = listOfOpenGroup().count;
        for (int i = 1; i <= count; i++) {
            Slot slot = filled.get(i);
            boolean mine = slot != null && slot.mine();
            cells.add(new SlotStrip.Cell(mine ? slot.stack() : ItemStack.EMPTY,
                    slot == null ? null
                            : mine ? slot.stack().getHoverName()
                            : Component.translatable("enhancedequipmentdisplay.gui.priority_taken",
                            slot.stack().getHoverName())));
        }
        return cells;
    }

    /** A custom item sits in one priority, the one it is currently placed in. */
    private int customSlotIndex(int cells) {
        Integer held = customSlot();
        int index = (held == null ? 1 : held) - 1;
        return index >= 0 && index < cells ? index : -1;
    }

    // ---- Right panel ---------------------------------------------------

    private void buildRightPanel() {
        // The queue row appears only with a custom item selected; controls are usable when
        // something is selected or the group has priorities.
        boolean queueRow = customTab && customItem != null;
        boolean usable = customTab ? customItem != null : listOfOpenGroup().count > 0;
        GearGroup shieldGroup = shieldGroupOfSelection();

        // Rounds up to whole rows of four: eight parts give 2 rows.
        int alignRows = (BODY_ORDER.length + 3) / 4;
        int controls = 1 + (queueRow ? 1 : 0) + (shieldGroup != null ? 1 : 0);

        // Body cells are about square; when the panel is short the whole stack
        // shrinks so everything stays on screen.
        int fullWidth = rightW;
        // Cells are a quarter of the panel; rightW 147 gives cellWidth 36 and cellHeight clamped
        // to 18.
        int cellWidth = (fullWidth - GAP) / 4;
        int controlHeight = 14;
        int cellHeight = Mth.clamp(cellWidth, 10, 18);
        int sliderHeight = 11;

        int available = contentBottom - contentTop;
        int wanted = controls * (controlHeight + 1) + alignRows * (cellHeight + 1)
                + TransformSlider.Field.values().length * (sliderHeight + 1) + 2;
        // Everything shrinks by one factor when the stack would overflow: a squeeze of 0.8 turns
        // 14/18/11 into 11/14/8, with floors of 8, 8 and 7.
        if (wanted > available) {
            float squeeze = (float) available / wanted;
            controlHeight = Math.max(8, (int) (controlHeight * squeeze));
            cellHeight = Math.max(8, (int) (cellHeight * squeeze));
            sliderHeight = Math.max(7, (int) (sliderHeight * squeeze));
        }

        int x = rightX;
        int y = contentTop;

        if (queueRow) {
            Button queue = Button.builder(customQueueName(), b -> cycleCustomQueue())
                    .bounds(x, y, fullWidth, controlHeight).build();
            queue.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.custom_merge_tip")));
            addRenderableWidget(queue);
            y += controlHeight + 1;
        }

        // Toggles whether the item is drawn at all.
        Button visible = Button.builder(Component.translatable(
                "enhancedequipmentdisplay.gui.visible", onOff(transform().visible)),
                b -> {
                    ItemTransform target = transform();
                    target.visible = !target.visible;
                    VisualConfig.markDirty();
                    rebuildWidgets();
                }).bounds(x, y, fullWidth, controlHeight).build();
        visible.active = usable;
        addRenderableWidget(visible);
        y += controlHeight + 1;

        // Shown only when the open group holds shields.
        if (shieldGroup != null) {
            // Toggles the group's alwaysInOffHand flag.
            Button always = Button.builder(Component.translatable(
                            "enhancedequipmentdisplay.gui.group_always_offhand",
                            onOff(shieldGroup.alwaysInOffHand)),
                    b -> {
                        shieldGroup.alwaysInOffHand = !shieldGroup.alwaysInOffHand;
                        VisualConfig.markDirty();
                        rebuildWidgets();
                    }).bounds(x, y, fullWidth, controlHeight).build();
            always.setTooltip(Tooltip.create(Component.translatable(
                    "enhancedequipmentdisplay.gui.group_always_offhand_tip")));
            addRenderableWidget(always);
            y += controlHeight + 1;
        }

        // Body-part picker: real armour, so the part it stands for is obvious.
        Alignment current = transform().resolvedAlignment();
        for (int i = 0; i < BODY_ORDER.length; i++) {
            Alignment value = BODY_ORDER[i];
            // Column is i % 4 and row is i / 4, each with a 1 px gap.
            ItemIconButton button = new ItemIconButton(x + (i % 4) * (cellWidth + 1),
                    y + (i / 4) * (cellHeight + 1), cellWidth, cellHeight, armourFor(value),
                    value == current, value.getDisplayName(), b -> {
                ItemTransform target = transform();
                // The alignment is stored as the enum constant's name.
                target.alignment = value.name();
                VisualConfig.markDirty();
                rebuildWidgets();
            });
            button.active = usable && value != current;
            addRenderableWidget(button);
        }
        y += alignRows * (cellHeight + 1) + 2;

        // Both accessors go through transform(), so each slider call works on the entry for the
        // current group, priority and custom key.
        TransformSlider.TransformAccess access = new TransformSlider.TransformAccess() {
            @Override public ItemTransform read() { return transform(); }
            @Override public ItemTransform edit() { return transform(); }
        };
        // Square -/+ ends, as wide as a slider row is tall.
        int stepWidth = sliderHeight;
        // The track fills what is left after two square end buttons and their 1 px gaps.
        int trackWidth = fullWidth - stepWidth * 2 - 2;
        for (TransformSlider.Field field : TransformSlider.Field.values()) {
            TransformSlider slider = new TransformSlider(x + stepWidth + 1, y, trackWidth, sliderHeight,
                    field, access);
            // Rotations, scale and thickness have their own unit tooltips; any other field falls
            // back to the position units.
            slider.setTooltip(Tooltip.create(Component.translatable(switch (field) {
                case ROT_X, ROT_Y, ROT_Z -> "enhancedequipmentdisplay.gui.units_rotation";
                case SCALE -> "enhancedequipmentdisplay.gui.units_scale";
                case THICKNESS -> "enhancedequipmentdisplay.gui.units_thickness";
                default -> "enhancedequipmentdisplay.gui.units_position";
            })));
            slider.active = usable;

            // The end buttons step the slider down or up by one step.
            Button less = Button.builder(Component.literal("-"), b -> slider.nudge(-1))
                    .bounds(x, y, stepWidth, sliderHeight).build();
            Button more = Button.builder(Component.literal("+"), b -> slider.nudge(1))
                    .bounds(x + stepWidth + 1 + trackWidth + 1, y, stepWidth, sliderHeight).build();
            less.active = usable;
            more.active = usable;
            addRenderableWidget(less);
            addRenderableWidget(slider);
            addRenderableWidget(more);
            // Kept so tick can resync slider values without rebuilding the screen.
            sliders.add(slider);
            y += sliderHeight + 1;
        }
    }

    /** Plain armour standing for each part — real items, not painted squares. */
    private static ItemStack armourFor(Alignment alignment) {
        // The switch expression has no default, so it names every Alignment constant; each maps to
        // a plain armour piece.
        return new ItemStack(switch (alignment) {
            case HEAD -> Items.IRON_HELMET;
            case TORSO -> Items.IRON_CHESTPLATE;
            case ARM_RIGHT -> Items.CHAINMAIL_CHESTPLATE;
            case ARM_LEFT -> Items.GOLDEN_CHESTPLATE;
            case HIP_RIGHT -> Items.CHAINMAIL_LEGGINGS;
            case HIP_LEFT -> Items.GOLDEN_LEGGINGS;
            case LEG_RIGHT -> Items.CHAINMAIL_BOOTS;
            case LEG_LEFT -> Items.GOLDEN_BOOTS;
        });
    }

    // ---- Footer --------------------------------------------------------

    private void buildFooter() {
        // Footer buttons sit 3 px into the footer bar.
        int y = height - FOOTER_BAR + 3;

        // Reset All only acts while Shift is held.
        int leftHalf = (leftW - GAP) / 2;
        Button resetAll = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.reset_all"),
                        b -> {
                            // Without Shift the click does nothing; with it, the config resets and
                            // the view returns to the categories tab with no custom item.
                            if (hasShiftDown()) {
                                VisualConfig.resetToDefaults();
                                customItem = null;
                                customTab = false;
                                rebuildWidgets();
                            }
                        })
                .bounds(leftX, y, leftHalf, 20).build();
        resetAll.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.reset_all_tip")));
        addRenderableWidget(resetAll);

        Button reset = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.reset"),
                        b -> {
                            // Resets only the entry being edited.
                            resetCurrentEntry();
                            rebuildWidgets();
                        })
                .bounds(leftX + leftHalf + GAP, y, leftW - leftHalf - GAP, 20).build();
        reset.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.reset_tip")));
        addRenderableWidget(reset);
        int rightHalf = (rightW - GAP) / 2;
        Button presets = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.presets"),
                        b -> minecraft.setScreen(new PresetScreen(this)))
                .bounds(rightX, y, rightHalf, 20).build();
        presets.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.presets_tip")));
        addRenderableWidget(presets);

        // Saving is the same path as closing: remember, save, return to the parent.
        saveButton = Button.builder(Component.translatable("enhancedequipmentdisplay.gui.save"), b -> onClose())
                .bounds(rightX + rightHalf + GAP, y, rightW - rightHalf - GAP, 20).build();
        saveButton.setTooltip(Tooltip.create(Component.translatable("enhancedequipmentdisplay.gui.done_tip")));
        addRenderableWidget(saveButton);
    }

    /**
     * Picking a group leaves the custom tab and starts at priority 1.
     */
    private void selectGroup(String value) {
        groupId = value;
        customTab = false;
        customItem = null;
        priority = 1;
        searchFocused = false;
        rebuildWidgets();
    }

    private void selectCustom(String key) {
        customTab = true;
        customItem = key;
        priority = 1;
        searchFocused = false;
        rebuildWidgets();
    }

    // ---- API -----------------------------------------------------------

    public void openGroup(String id) {
        groupId = id;
        customTab = false;
        customItem = null;
        priority = 1;
    }

    /**
     * Unlike openGroup, this rebuilds at once.
     */
    public void selectCustomItem(String key) {
        selectCustom(key);
    }

    // ---- Data ----------------------------------------------------------

    private void refreshFilled() {
        // Cleared first, so with no player the map stays empty.
        filled.clear();
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        VisualConfig config = VisualConfig.get();
        String shown = editedGroupId();

        if (customTab) {
            // Only placements whose stack is the selected custom item count, and all of them are
            // marked mine.
            for (Placement placement : ClientEquipmentCache.placementsFor(minecraft.player)) {
                if (customItem == null || !customItem.equals(CustomKey.of(placement.stack()))) {
                    continue;
                }
                filled.put(placement.priority(), new Slot(placement.stack(), true));
            }
            return;
        }

        // Priorities are shared by every group in the same queue, so placements
        // from the whole queue count; only the shown group's own are "mine".
        GearGroup open = config.group(shown);
        // Queue of the shown group; when the group is missing this is null and nothing is
        // collected.
        GearGroup queue = open == null ? null : config.poolFor(open);
        for (Placement placement : ClientEquipmentCache.placementsFor(minecraft.player)) {
            // Placements without a priority number have no strip cell.
            if (placement.isUnnumbered()) {
                continue;
            }
            GearGroup owner = config.group(placement.groupId());
            // A custom placement's queue comes from its merge target; a group placement's from its
            // owning group.
            GearGroup theirQueue = placement.isCustom()
                    ? config.poolForCustom(CustomKey.of(placement.stack()))
                    : owner == null ? null : config.poolFor(owner);
            // Queues are compared by identity; a null on either side skips the placement.
            if (theirQueue == null || queue == null || theirQueue != queue) {
                continue;
            }
            // A later placement at the same priority replaces an earlier one. Custom items merged
            // into the queue occupy a cell but are never mine.
            filled.put(placement.priority(), new Slot(placement.stack(),
                    !placement.isCustom() && placement.groupId().equals(shown)));
        }
    }

    /**
     * A missing group gives a fresh list of count 1 that nothing else holds.
     */
    private PriorityList listOfOpenGroup() {
        GearGroup group = VisualConfig.get().group(groupId);
        return group == null ? new PriorityList(1) : group.entries;
    }

    /**
     * The open group when it holds shields, either by its kind or by being the
     * group the vanilla shield falls into; otherwise {@code null}.
     */
    private GearGroup shieldGroupOfSelection() {
        if (customTab) {
            return null;
        }
        GearGroup group = VisualConfig.get().group(groupId);
        if (group == null) {
            return null;
        }
        // The group's kind is parsed with NONE as fallback for unknown names.
        if (ItemCategory.byName(group.kind, ItemCategory.NONE) == ItemCategory.SHIELD) {
            return group;
        }
        // Also counts as a shield group when the plain shield item falls into it.
        GearGroup owner = VisualConfig.get().groupFor(new ItemStack(Items.SHIELD));
        return owner != null && owner.id.equals(group.id) ? group : null;
    }

    /**
     * The group being edited: for a selected custom item, the group that item
     * falls into, otherwise the open group.
     */
    private String editedGroupId() {
        // A custom item that falls into no group is edited against the open group.
        if (customTab && customItem != null) {
            ItemStack stack = CustomKey.stackFor(customItem);
            GearGroup group = VisualConfig.get().groupFor(stack);
            return group != null ? group.id : groupId;
        }
        return groupId;
    }

    private ItemTransform transform() {
        // Keyed by edited group and priority, plus the custom key only on the custom tab;
        // getOrCreate gives every control an entry to work on.
        return VisualConfig.get().getOrCreate(editedGroupId(), priority, customTab ? customItem : null);
    }

    /**
     * First positive priority in insertion order, or null when the item holds none.
     */
    private Integer customSlot() {
        for (Map.Entry<Integer, Slot> entry : filled.entrySet()) {
            if (entry.getKey() > 0) {
                return entry.getKey();
            }
        }
        return null;
    }

    private Component customQueueName() {
        GearGroup queue = VisualConfig.get().poolForCustom(customItem);
        return Component.translatable("enhancedequipmentdisplay.gui.group_merge",
                queue == null ? Component.translatable("enhancedequipmentdisplay.gui.group_merge_none")
                        : queue.displayName());
    }

    /**
     * Cycles the custom item's merge target through "no merge" and then every visible
     * non-integration group. With options ["", a, b], a target of b (index 2) becomes "" at (2+1)
     * % 3; an unknown target has index -1, treated as 0, so it moves to the first group.
     */
    private void cycleCustomQueue() {
        ItemTransform own = VisualConfig.get().custom(customItem);
        if (own == null) {
            return;
        }
        List<String> options = new ArrayList<>();
        options.add("");
        for (GearGroup group : VisualConfig.get().visibleGroups()) {
            if (group.resolvedSource() == GearGroup.Source.INTEGRATION) {
                continue;
            }
            options.add(group.id);
        }
        int at = Math.max(0, options.indexOf(own.mergesInto));
        own.mergesInto = options.get((at + 1) % options.size());
        VisualConfig.markDirty();
        // The change is saved at once.
        VisualConfig.save();
        rebuildWidgets();
    }

    private void resetCurrentEntry() {
        VisualConfig config = VisualConfig.get();
        String edited = editedGroupId();
        if (customTab && customItem != null) {
            // Custom items reset through the config's own custom reset.
            config.resetCustom(customItem, edited);
        } else {
            GearGroup group = config.group(edited);
            // Groups copy the default transform for their kind at this priority, or a new
            // ItemTransform when there is no group or no default.
            ItemTransform base = group == null ? null : DefaultVisuals.category(group.resolvedKind()).get(priority);
            config.getOrCreate(edited, priority, null).copyFrom(base != null ? base : new ItemTransform());
        }
        VisualConfig.markDirty();
    }

    /**
     * The group's icon item, else a sample item of an integration group, else
     * the icon of the group's category.
     */
    public static ItemStack iconFor(GearGroup group) {
        // Tries the explicit icon item, then a sample from the integration lookups, then the
        // category icon; empty stacks fall through to the next step.
        ResourceLocation icon = group.iconItem();
        if (icon != null) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(icon));
            if (!stack.isEmpty()) {
                return stack;
            }
        }
        if (group.resolvedSource() == GearGroup.Source.INTEGRATION) {
            // TaczCategories supplies a whole stack; the other lookups supply an item id, tried in
            // the order EpicFightCategories, NativeCategories, then BetterCombatCategories.
            if (TaczCategories.owns(group.match)) {
                ItemStack gun = TaczCategories.sampleStack(group.match);
                if (!gun.isEmpty()) {
                    return gun;
                }
            }
            ResourceLocation sample = EpicFightCategories.owns(group.match)
                    ? EpicFightCategories.sampleItem(group.match)
                    : NativeCategories.owns(group.match)
                    ? NativeCategories.sampleItem(group.match)
                    : BetterCombatCategories.sampleItem(group.match);
            if (sample != null) {
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(sample));
                if (!stack.isEmpty()) {
                    return stack;
                }
            }
        }
        return CategoryTab.iconFor(group.resolvedKind());
    }

    // ---- Render --------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the world behind the screen before anything else is drawn.
        renderTransparentBackground(graphics);

        if (preview != null) {
            // Clips the doll to the preview bounds so zoom and pan cannot draw over the panels.
            graphics.enableScissor(preview.getX(), preview.getY(),
                    preview.getX() + preview.getWidth(), preview.getY() + preview.getHeight());
            preview.renderDoll(graphics);
            graphics.disableScissor();
        }

        // Widgets draw over the doll, then labels over the widgets.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderLabels(graphics);
    }

    private void renderLabels(GuiGraphics graphics) {
        // The model title belongs to the panel it describes.
        int titleY = 7;
        // Scrolls when the title is wider than the right panel.
        ListRow.drawScrolling(graphics, font,
                Component.translatable("enhancedequipmentdisplay.gui.editor"),
                rightX + 2, titleY - 2, rightX + rightW - 2, titleY + 9, TEXT_MAIN);

        centred(graphics, selectionLine(), centreX, centreW, titleY, TEXT_MAIN);
        Component status = status();
        if (status != null) {
            // Drawn in the 13 px gap buildCentre leaves above the strip.
            centred(graphics, status, centreX, centreW, stripY - 11, TEXT_FAINT);
        }

        // Active profile name in the footer.
        String profile = VisualConfig.get().activeProfile;
        Component footer = Component.translatable("enhancedequipmentdisplay.gui.profile",
                profile == null || profile.isBlank()
                        ? Component.translatable("enhancedequipmentdisplay.gui.profile_none")
                        : Component.literal(profile));
        // Centred in the footer between the two button pairs.
        centred(graphics, footer, centreX, centreW, height - FOOTER_BAR + 3 + 6, TEXT_FAINT);
    }

    private void centred(GuiGraphics graphics, Component text, int x, int w, int y, int colour) {
        // Columns under 24 px wide get no text at all.
        if (w < 24) {
            return;
        }
        AbstractWidget.renderScrollingString(graphics, font, text,
                x, y - 2, x + w, y + 9, colour);
    }

    /**
     * Names the selection and, when there is one, its priority: the held slot for custom items, or
     * the chosen priority when the group has any.
     */
    private Component selectionLine() {
        if (customTab) {
            if (customItem == null) {
                return Component.translatable("enhancedequipmentdisplay.gui.custom_none");
            }
            ItemStack stack = CustomKey.stackFor(customItem);
            Integer slot = customSlot();
            return slot == null ? stack.getHoverName()
                    : Component.translatable("enhancedequipmentdisplay.gui.summary",
                    stack.getHoverName(),
                    Component.translatable("enhancedequipmentdisplay.gui.priority", slot));
        }
        GearGroup group = VisualConfig.get().group(groupId);
        Component name = group == null ? Component.empty() : group.displayName();
        return listOfOpenGroup().count <= 0 ? name
                : Component.translatable("enhancedequipmentdisplay.gui.summary", name,
                Component.translatable("enhancedequipmentdisplay.gui.priority", priority));
    }

    /**
     * Hint shown above the strip; null means nothing is drawn.
     */
    private Component status() {
        if (customTab) {
            if (customItem == null) {
                return Component.translatable("enhancedequipmentdisplay.gui.custom_hint");
            }
            return filled.isEmpty() ? Component.translatable("enhancedequipmentdisplay.gui.entry_empty") : null;
        }
        if (listOfOpenGroup().count <= 0) {
            return Component.translatable("enhancedequipmentdisplay.gui.no_priorities");
        }
        // Empty unless this group's own item occupies the chosen priority.
        Slot slot = filled.get(priority);
        return slot != null && slot.mine() ? null
                : Component.translatable("enhancedequipmentdisplay.gui.entry_empty");
    }

    private static Component onOff(boolean value) {
        return value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF;
    }

    // ---- Input ---------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicking the bar jumps to that row and starts a bar drag.
        if (scrollBar != null && scrollBar.isMouseOver(mouseX, mouseY)) {
            draggingScroll = true;
            scrollTo(scrollBar.rowAt(mouseY));
            return true;
        }
        if (preview != null && preview.isMouseOver(mouseX, mouseY)) {
            // Middle click resets the view; other buttons start a drag.
            if (button == 2) {
                // Mouse button 2 is the middle button.
                preview.resetView();
                return true;
            }
            // Records the button, then still passes the click on to the widgets.
            previewDragButton = button;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While the bar is dragged, each move jumps to the row under the cursor.
        if (draggingScroll && scrollBar != null) {
            scrollTo(scrollBar.rowAt(mouseY));
            return true;
        }
        // Only the button that started the drag moves the preview.
        if (preview != null && previewDragButton == button) {
            preview.drag(button, dragX, dragY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /** Rebuild only when the row really moved, otherwise drags churn the widget tree. */
    private void scrollTo(int row) {
        if (row == listScroll) {
            return;
        }
        listScroll = row;
        // Scrolling also drops search focus, so the rebuilt box is not refocused.
        searchFocused = false;
        rebuildWidgets();
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        draggingScroll = false;
        if (previewDragButton == button) {
            previewDragButton = -1;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel over the left column below the title scrolls one row per notch; the upper bound is
        // enforced by the clamp in the next build.
        if (mouseX < leftX + leftW && mouseY > contentTop) {
            scrollTo(Math.max(0, listScroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** The preview must not snap back every time a control is rebuilt around it. */
    @Override
    protected void rebuildWidgets() {
        // The current camera is copied out before the old preview is discarded.
        if (preview != null) {
            keptYaw = preview.yaw();
            keptPitch = preview.pitch();
            keptZoom = preview.zoom();
            keptPanX = preview.panX();
            keptPanY = preview.panY();
        }
        // Clears the widgets and runs init, which builds a new preview and restores it from the
        // kept values.
        super.rebuildWidgets();
    }

    @Override
    public void tick() {
        // Compares the placement at the selected priority before and after reloading from the
        // cache.
        Slot before = filled.get(priority);
        refreshFilled();
        Slot after = filled.get(priority);
        // True when the priority went from this group's own item to someone else's or empty, or
        // the other way round.
        boolean ownerChanged = (before != null && before.mine()) != (after != null && after.mine());
        if (!ownerChanged && ItemStack.isSameItemSameComponents(
                before == null ? ItemStack.EMPTY : before.stack(),
                after == null ? ItemStack.EMPTY : after.stack())) {
            // Same item and owner: only the slider values are refreshed, which avoids a full
            // rebuild every tick.
            for (TransformSlider slider : sliders) {
                slider.syncFromModel();
            }
            return;
        }
        // Otherwise the strip, status and controls are rebuilt to show the new placement.
        rebuildWidgets();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running so the preview follows live equipment.
        return false;
    }

    @Override
    public void onClose() {
        // Saves the config and returns to the parent screen.
        remember();
        VisualConfig.save();
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public void removed() {
        // Also runs when the screen is left another way, such as opening a sub-screen, so the
        // selection is kept then too.
        remember();
        super.removed();
    }

    /**
     * Copies the selection and, when a preview exists, its camera into the shared statics.
     */
    private void remember() {
        lastGroupId = groupId;
        lastCustomTab = customTab;
        lastCustomItem = customItem;
        lastPriority = priority;
        if (preview != null) {
            lastYaw = preview.yaw();
            lastPitch = preview.pitch();
            lastZoom = preview.zoom();
            lastPanX = preview.panX();
            lastPanY = preview.panY();
        }
    }

    /**
     * Distinct items the client actually holds that some group recognises.
     * Empty when there is no player.
     */
    public List<ItemStack> carriedItems() {
        return carriedItems(true);
    }

    /**
     * @param recognisedOnly keep only items some group already matches
     */
    public List<ItemStack> carriedItems(boolean recognisedOnly) {
        // Keyed by item id, so the first stack seen for an item wins: main hand first, then the
        // cached equipment entries.
        Map<ResourceLocation, ItemStack> distinct = new LinkedHashMap<>();
        if (minecraft == null || minecraft.player == null) {
            return new ArrayList<>();
        }
        collect(distinct, HandItems.mainHand(minecraft.player), recognisedOnly);
        for (EquipmentEntry entry : ClientEquipmentCache.entriesFor(minecraft.player)) {
            collect(distinct, entry.stack(), recognisedOnly);
        }
        return new ArrayList<>(distinct.values());
    }

    private static void collect(Map<ResourceLocation, ItemStack> distinct, ItemStack stack, boolean recognisedOnly) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // With recognisedOnly set, items that no group matches are skipped.
        if (recognisedOnly && VisualConfig.get().groupFor(stack) == null) {
            return;
        }
        // Stored as a one-item copy.
        distinct.putIfAbsent(id, stack.copyWithCount(1));
    }

    public static String groupIdOf(ItemStack stack) {
        GearGroup group = VisualConfig.get().groupFor(stack);
        // An empty string when no group matches the stack.
        return group == null ? "" : group.id;
    }

    public static Component groupNameOf(String groupId) {
        GearGroup group = VisualConfig.get().group(groupId);
        // An empty component when the id names no group.
        return group == null ? Component.empty() : group.displayName();
    }

    /**
     * Priority of the first cached placement whose stack has this custom key, at least 1; 1 with
     * no player, a null key or no match.
     */
    public int currentPriorityOf(String key) {
        if (minecraft == null || minecraft.player == null || key == null) {
            return 1;
        }
        for (Placement placement : ClientEquipmentCache.placementsFor(minecraft.player)) {
            if (key.equals(CustomKey.of(placement.stack()))) {
                return Math.max(1, placement.priority());
            }
        }
        return 1;
    }
}
