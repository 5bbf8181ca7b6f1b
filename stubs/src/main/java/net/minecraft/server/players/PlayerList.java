/* Stand-in for Minecraft 1.21.1 (not the real class): the players on the server; joining and leaving post the
   login/logout events, and players in the level start tracking each other. */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** What players who left carried, by name, given back when they join again (vanilla's saved player data). */
    private final java.util.Map<String, Inventory> saved = new java.util.HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getScoreboardName().equals(name)) return player;
        return null;
    }

    /** Stand-in: a player joins; the login event, then tracking both ways with everyone already here. */
    public ServerPlayer join(String name, boolean clientHere) {
        ServerPlayer player = new ServerPlayer(server, name);
        player.hasClientHere = clientHere;
        Inventory before = saved.remove(name);
        if (before != null) {
            for (int slot = 0; slot < before.items.size(); slot++) player.getInventory().items.set(slot, before.items.get(slot));
            player.getInventory().offhand.set(0, before.offhand.get(0));
            player.getInventory().selected = before.selected;
        }
        List<ServerPlayer> others = new ArrayList<>(players);
        players.add(player);
        server.overworld().addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        for (ServerPlayer other : others) {
            other.trackedBy().add(player);
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            player.trackedBy().add(other);
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
        }
        return player;
    }

    /** Stand-in: a player leaves; the logout event, then nobody tracks it any more. */
    public void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        saved.put(player.getScoreboardName(), player.getInventory());
        server.overworld().removePlayer(player);
        for (ServerPlayer other : players) other.trackedBy().remove(player);
    }
}
