/* Stand-in for Minecraft 1.21.1 (not the real class): the player this client plays. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }
}
