/* Stand-in for Minecraft 1.21.1 (not the real class): a screen of widgets; input goes to the widget under the pointer or in focus. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    /** Stand-in only: the modifier keys the `hold` command holds. */
    public static boolean standInShift, standInControl;
    /** Stand-in only: where the pointer is, in GUI pixels (set by every mouse command). */
    public static double standInMouseX = -1, standInMouseY = -1;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by Minecraft.setScreen; a screen shown again is rebuilt. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) {
            rebuildWidgets();
        } else {
            init();
        }
        initialized = true;
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        clearFocus();
        init();
    }

    /** Drops every widget; the focus stays until clearFocus. */
    protected void clearWidgets() {
        children.clear();
        dragging = false;
    }

    /** Tells the focused widget, dropped or not, that it lost focus. */
    public void clearFocus() {
        setFocused(null);
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    public static boolean hasShiftDown() {
        // Reads a flag the host sets in this stub, unlike Minecraft, which asks the window whether
        // a Shift key is held, as hasControlDown does for Control.
        return standInShift;
    }

    public static boolean hasControlDown() {
        return standInControl;
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : List.copyOf(children)) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    /** Renders, then the tooltip of the hovered widget on top. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
        for (int i = children.size() - 1; i >= 0; i--) {
            AbstractWidget widget = children.get(i);
            if (widget.visible && widget.isHovered() && widget.getTooltip() != null) {
                graphics.renderTooltip(font, widget.getTooltip().standInMessage(), mouseX, mouseY);
                return;
            }
        }
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed fill is always used in this stub, unlike Minecraft, which draws the panorama
        // when no world is loaded, then a blur and the menu background.
        renderTransparentBackground(graphics);
    }

    public void renderTransparentBackground(GuiGraphics graphics) {
        // A flat fill in this stub, unlike Minecraft, which fills a vertical gradient that ends
        // slightly darker at the bottom.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    private static void pointer(double mouseX, double mouseY) {
        standInMouseX = mouseX;
        standInMouseY = mouseY;
    }

    private AbstractWidget childAt(double mouseX, double mouseY) {
        for (AbstractWidget widget : children) {
            if (widget.isMouseOver(mouseX, mouseY)) return widget;
        }
        return null;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        pointer(mouseX, mouseY);
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                setFocused(widget);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        pointer(mouseX, mouseY);
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.mouseReleased(mouseX, mouseY, button);
        }
        AbstractWidget under = childAt(mouseX, mouseY);
        return under != null && under.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        pointer(mouseX, mouseY);
        return focused != null && dragging && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        pointer(mouseX, mouseY);
        AbstractWidget under = childAt(mouseX, mouseY);
        return under != null && under.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Only the focused widget gets the key in this stub, unlike Minecraft, where Tab and
        // unhandled arrow keys move the focus between widgets.
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }
}
