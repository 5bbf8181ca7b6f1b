/* Stand-in for Minecraft 1.21.1 (not the real class): the narration part a widget fills. */
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
