/* Stand-in for Minecraft 1.21.1 (not the real class): one line of text Font.split produced. */
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Stand-in only: the plain text of the line. */
    String standInText();
}
