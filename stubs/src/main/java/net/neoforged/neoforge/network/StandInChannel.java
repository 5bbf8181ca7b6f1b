/* Stand-in host part (not a NeoForge class): the wire between the server and the client in this process.
   Every payload is encoded into a buffer and decoded on the receiving side; handlers run at that side's next tick. */
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class StandInChannel {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient) {
    }

    private record Arrival(Entry<?> entry, CustomPacketPayload payload, Player player) {
    }

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new HashMap<>();
    private static final Queue<Arrival> SERVER_INBOX = new ArrayDeque<>();
    private static final Queue<Arrival> CLIENT_INBOX = new ArrayDeque<>();
    /** The local player of the client in this process, when there is one. */
    public static Supplier<Player> clientPlayer = () -> null;

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        ENTRIES.put(type.id(), new Entry<>(codec, handler, toClient));
    }

    private static Entry<?> entry(ResourceLocation id, boolean toClient) {
        Entry<?> entry = ENTRIES.get(id);
        if (entry == null || entry.toClient != toClient) {
            throw new IllegalStateException("Payload " + id + " is not registered in that direction");
        }
        return entry;
    }

    /** Encodes the payload and decodes it again, as the other side of a connection would. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Arrival wire(CustomPacketPayload payload, boolean toClient, Player player) {
        Entry<T> entry = (Entry<T>) entry(payload.type().id(), toClient);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        entry.codec.encode(buf, (T) payload);
        return decode(payload.type().id(), entry, buf, player);
    }

    /** Decodes a payload's wire form with its registered codec; every byte must be read. */
    private static Arrival decode(ResourceLocation id, Entry<?> entry, RegistryFriendlyByteBuf buf, Player player) {
        CustomPacketPayload decoded = entry.codec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id + " left bytes unread");
        return new Arrival(entry, decoded, player);
    }

    /** A payload sent by the given player's client arrives on the server. */
    public static void toServer(ServerPlayer from, CustomPacketPayload payload) {
        SERVER_INBOX.add(wire(payload, false, from));
    }

    /** The wire form of a payload, sent by a client that is not in this process, arrives on the server. */
    public static void toServer(ServerPlayer from, ResourceLocation id, byte[] wire) {
        SERVER_INBOX.add(decode(id, entry(id, false), new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(wire), RegistryAccess.BUILT_IN), from));
    }

    /** A payload for the given player: kept on its connection, and handed to the client when it is ours. */
    public static void toClient(ServerPlayer to, CustomPacketPayload payload) {
        Arrival arrival = wire(payload, true, null);
        to.received.add(arrival.payload);
        if (to.hasClientHere) CLIENT_INBOX.add(arrival);
    }

    public static void runServerInbox() { run(SERVER_INBOX); }

    public static void runClientInbox() { run(CLIENT_INBOX); }

    public static void clearClientInbox() { CLIENT_INBOX.clear(); }

    @SuppressWarnings("unchecked")
    private static void run(Queue<Arrival> inbox) {
        for (int n = inbox.size(); n > 0; n--) {
            Arrival arrival = inbox.poll();
            Player player = inbox == CLIENT_INBOX ? clientPlayer.get() : arrival.player;
            IPayloadContext context = new IPayloadContext() {
                @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }

                @Override public Player player() { return player; }
            };
            ((IPayloadHandler<CustomPacketPayload>) arrival.entry.handler).handle(arrival.payload, context);
        }
    }

    private StandInChannel() {}
}
