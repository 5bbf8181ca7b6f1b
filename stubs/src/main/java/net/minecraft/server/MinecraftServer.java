/* Stand-in for Minecraft 1.21.1 (not the real class): ticks, the player list and one level. */
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.StandInChannel;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Level overworld = new Level(false);
    private final PlayerList playerList = new PlayerList(this);
    private int tickCount;

    public MinecraftServer() { current = this; }

    /** Stand-in: the server running in this process. */
    public static MinecraftServer current() { return current; }

    public int getTickCount() { return tickCount; }

    public PlayerList getPlayerList() { return playerList; }

    public Level overworld() { return overworld; }

    /** One tick: the payloads that arrived are handled, the players tick, then the tick events. */
    public void tickServer() {
        tickCount++;
        StandInChannel.runServerInbox();
        for (Player player : playerList.getPlayers()) player.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
