/* Stand-in for Minecraft 1.21.1 (not the real class): a widget's hover text. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }

    /** Stand-in only: the text shown. */
    public Component standInMessage() { return message; }
}
