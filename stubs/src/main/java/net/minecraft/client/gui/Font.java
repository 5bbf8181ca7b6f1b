/* Stand-in for Minecraft 1.21.1 (not the real class): a monospace font, 6 px a character, lines 9 px apart. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Stand-in only: every character advances this far. */
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(Component text) {
        return width(text.getString());
    }

    /** Stand-in only. */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    /** Breaks at spaces where it can, else mid-word, so no line is wider than maxWidth. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int fit = Math.max(1, maxWidth / ADVANCE);
        for (String para : text.getString().split("\n", -1)) {
            String rest = para;
            while (rest.length() > fit) {
                int cut = rest.lastIndexOf(' ', fit);
                String line = rest.substring(0, cut > 0 ? cut : fit);
                lines.add(() -> line);
                rest = rest.substring(cut > 0 ? cut + 1 : fit);
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }
}
