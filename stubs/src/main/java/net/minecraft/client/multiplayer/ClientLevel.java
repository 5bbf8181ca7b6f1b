/* Stand-in for Minecraft 1.21.1 (not the real class): the level as this client sees it. */
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    @SuppressWarnings("unchecked")
    @Override
    public List<AbstractClientPlayer> players() { return (List<AbstractClientPlayer>) super.players(); }
}
