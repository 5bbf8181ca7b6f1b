/* Stand-in for Minecraft 1.21.1 (not the real class): only the colour and bold/italic flags. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.BOLD) return new Style(color, true, italic);
        if (f == ChatFormatting.ITALIC) return new Style(color, bold, true);
        return f.getColor() == null ? this : new Style(f.getColor(), bold, italic);
    }
}
