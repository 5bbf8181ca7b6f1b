/* Stand-in for Minecraft 1.21.1 (not the real class): a one-line text field (typing, backspace/delete, cursor keys). */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength), maxLength);
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        String clipped = text.length() > maxLength ? text.substring(0, maxLength) : text;
        change(clipped, clipped.length());
    }

    private void change(String next, int at) {
        cursor = Math.max(0, Math.min(at, next.length()));
        // An unchanged value reaches no responder in this stub, unlike Minecraft, whose setValue
        // calls the responder even then.
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    private void insert(String text) {
        String head = value.substring(0, cursor);
        String room = text.substring(0, Math.max(0, Math.min(text.length(), maxLength - value.length())));
        change(head + room + value.substring(cursor), cursor + room.length());
    }

    private boolean canConsumeInput() { return visible && active && isFocused(); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Control characters, DEL and the section sign are not typed (as in chat).
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '\u00a7') return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Modifiers are ignored in this stub, unlike Minecraft, where Shift extends a selection
        // and Control moves by word or selects all or uses the clipboard.
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < value.length()) change(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        cursor = Math.max(0, Math.min(value.length(), start() + (int) ((mouseX - getX() - 4) / Font.ADVANCE)));
    }

    /** The first character shown, so the cursor stays inside the box. */
    private int start() {
        return Math.max(0, cursor - Math.max(1, (width - 8) / Font.ADVANCE));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        int textY = y + (height - 8) / 2;
        int fit = Math.max(1, (width - 8) / Font.ADVANCE);
        int from = start();
        String shown = value.substring(from, Math.min(value.length(), from + fit));
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, x + 4, textY, 0xFF707070, true);
        } else {
            graphics.drawString(font, Component.literal(shown), x + 4, textY, active ? 0xFFE0E0E0 : 0xFF707070, true);
        }
        // The cursor shows on every frame as a bar in this stub, unlike Minecraft, where it blinks
        // and is an underscore at the end of the text.
        if (isFocused()) {
            int cx = x + 4 + (cursor - from) * Font.ADVANCE;
            graphics.fill(cx - 1, textY - 1, cx, textY + 9, 0xFFD0D0D0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
