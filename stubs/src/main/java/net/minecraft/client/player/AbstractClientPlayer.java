/* Stand-in for Minecraft 1.21.1 (not the real class): a player as the client sees it, with its skin. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
        this.clientLevel = level;
    }

    public PlayerSkin getSkin() { return PlayerSkin.byDefault(getUUID()); }
}
