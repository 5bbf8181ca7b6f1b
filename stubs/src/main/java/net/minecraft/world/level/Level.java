/* Stand-in for Minecraft 1.21.1 (not the real class): a level, which here is only its side and its players. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.player.Player;

public class Level {
    public final boolean isClientSide;
    private final List<Player> players = new ArrayList<>();

    public Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    public List<? extends Player> players() { return players; }

    /** Stand-in: puts a player into this level. */
    public void addPlayer(Player player) {
        player.setLevel(this);
        players.add(player);
    }

    /** Stand-in: takes a player out of this level. */
    public void removePlayer(Player player) { players.remove(player); }
}
