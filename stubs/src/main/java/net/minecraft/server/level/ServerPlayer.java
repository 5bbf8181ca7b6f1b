/* Stand-in for Minecraft 1.21.1 (not the real class): a player on the server, with what its connection received
   and the players tracking it. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** Stand-in: what this player's connection received, oldest first. */
    public final List<CustomPacketPayload> received = new ArrayList<>();
    /** Stand-in: this player is the client of this process, so its packets are handed to that client. */
    public boolean hasClientHere;
    private final Set<ServerPlayer> trackedBy = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.overworld(), name);
        this.server = server;
    }

    /** Stand-in: the players that can see this one. */
    public Set<ServerPlayer> trackedBy() { return trackedBy; }

    /** Stand-in: the server player with the same UUID as a client player, or null. */
    public static ServerPlayer serverSideOf(Player clientPlayer) {
        MinecraftServer server = MinecraftServer.current();
        return clientPlayer == null || server == null ? null : server.getPlayerList().getPlayer(clientPlayer.getUUID());
    }
}
