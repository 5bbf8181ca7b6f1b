/* Stand-in for NeoForge 21.1 (not the real class): sends payloads through the stand-in's wire. */
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        StandInChannel.toClient(player, payload);
    }

    /** To the entity itself when it is a player, and to every player tracking it. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        if (entity instanceof ServerPlayer self) StandInChannel.toClient(self, payload);
        if (entity instanceof ServerPlayer target) {
            for (ServerPlayer viewer : target.trackedBy()) StandInChannel.toClient(viewer, payload);
        }
    }

    /** From this process's client to the server, as its player. */
    public static void sendToServer(CustomPacketPayload payload) {
        if (!(StandInChannel.clientPlayer.get() instanceof ServerPlayer)) {
            ServerPlayer sender = ServerPlayer.serverSideOf(StandInChannel.clientPlayer.get());
            if (sender == null) throw new IllegalStateException("Not connected to a server");
            StandInChannel.toServer(sender, payload);
        }
    }

    private PacketDistributor() {}
}
