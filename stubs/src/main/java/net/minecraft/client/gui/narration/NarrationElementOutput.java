/* Stand-in for Minecraft 1.21.1 (not the real class): where a widget puts its narration (nothing reads it here). */
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
