/* Stand-in for Minecraft 1.21.1 (not the real class): a rectangle on a screen that draws itself and takes input. */
package net.minecraft.client.gui.components;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    private static final SoundManager SOUNDS = new SoundManager();
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = graphics.containsPointInScissor(mouseX, mouseY)
                && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        // Only the title with the plain message goes out in this stub, unlike Minecraft, which
        // also adds usage hints while the widget is active.
        output.add(NarratedElementType.TITLE, message);
    }

    /** Centred when it fits, else slides from end to end within the box, clipped to it. */
    public static void renderScrollingString(GuiGraphics graphics, Font font, Component text,
                                             int minX, int minY, int maxX, int maxY, int colour) {
        int textWidth = font.width(text);
        int textY = (minY + maxY - font.lineHeight) / 2 + 1;
        int room = maxX - minX;
        if (textWidth <= room) {
            graphics.drawString(font, text, (minX + maxX - textWidth) / 2, textY, colour, true);
            return;
        }
        int over = textWidth - room;
        double period = Math.max(over * 0.5, 3.0);
        double t = Math.sin(Math.PI / 2 * Math.cos(2 * Math.PI * Util.getMillis() / 1000.0 / period)) / 2 + 0.5;
        graphics.enableScissor(minX, minY, maxX, maxY);
        graphics.drawString(font, text, minX - (int) (t * over), textY, colour, true);
        graphics.disableScissor();
    }

    protected void renderScrollingString(GuiGraphics graphics, Font font, int margin, int colour) {
        renderScrollingString(graphics, font, message, x + margin, y, x + width - margin, y + height, colour);
    }

    public boolean isHovered() { return isHovered; }

    public boolean isHoveredOrFocused() { return isHovered || focused; }

    @Override public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isFocused() { return focused; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public Tooltip getTooltip() { return tooltip; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void onClick(double mouseX, double mouseY) {}

    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {}

    protected boolean isValidClickButton(int button) { return button == 0; }

    protected boolean clicked(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void playDownSound(SoundManager soundManager) {
        // Plain stand-in: no sound.
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isValidClickButton(button) || !clicked(mouseX, mouseY)) return false;
        playDownSound(SOUNDS);
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // No release hook runs in this stub, unlike Minecraft, whose version calls onRelease
        // before returning true for a valid button.
        return isValidClickButton(button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!isValidClickButton(button)) return false;
        onDrag(mouseX, mouseY, dragX, dragY);
        return true;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return clicked(mouseX, mouseY);
    }
}
