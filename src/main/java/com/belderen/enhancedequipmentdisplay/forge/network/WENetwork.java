/*
 * Creates the mod's single SimpleChannel and registers three messages on it: equipment and
 * visual-config syncs travelling to clients, and config uploads travelling to the server. Sends
 * depend on register having run first, since the channel only knows the message classes added
 * there. Received client payloads are passed to replaceable static consumers, and uploads go to
 * VisualConfigRelay.accept as queued work.
 */
package com.belderen.enhancedequipmentdisplay.forge.network;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.belderen.enhancedequipmentdisplay.forge.server.VisualConfigRelay;
import com.belderen.enhancedequipmentdisplay.network.SyncEquipmentPayload;
import com.belderen.enhancedequipmentdisplay.network.SyncVisualConfigPayload;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Channel setup + registration. Client-side payload handlers are installed
 * through the public consumer fields below; until then they do nothing.
 */
public final class WENetwork {

    private static final String PROTOCOL = "1";

    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(WeaponsEquipment.id("main"))
        .networkProtocolVersion(() -> PROTOCOL)
        .clientAcceptedVersions(v -> true)
        .serverAcceptedVersions(v -> true)
        .simpleChannel();

    /**
     * Volatile so that a handler swapped in from another thread is seen when the queued work runs;
     * the default no-op drops payloads until a handler is installed.
     */
    public static volatile Consumer<SyncEquipmentPayload> clientSyncHandler = p -> {};
    public static volatile Consumer<SyncVisualConfigPayload> clientConfigHandler = p -> {};

    public static void register() {
        // The discriminators 0, 1 and 2 identify each message on the wire, so both sides must
        // register the same classes under the same numbers.
        CHANNEL.messageBuilder(SyncEquipmentPacket.class, 0)
            .encoder(SyncEquipmentPacket::write).decoder(SyncEquipmentPacket::new)
            .consumerMainThread((packet, ctx) -> {
                ctx.get().enqueueWork(() -> clientSyncHandler.accept(packet.payload()));
                ctx.get().setPacketHandled(true);
            }).add();

        CHANNEL.messageBuilder(SyncVisualConfigPacket.class, 1)
            .encoder(SyncVisualConfigPacket::write).decoder(SyncVisualConfigPacket::new)
            .consumerMainThread((packet, ctx) -> {
                ctx.get().enqueueWork(() -> clientConfigHandler.accept(packet.payload()));
                ctx.get().setPacketHandled(true);
            }).add();

        CHANNEL.messageBuilder(UploadVisualConfigPacket.class, 2)
            .encoder(UploadVisualConfigPacket::write).decoder(UploadVisualConfigPacket::new)
            .consumerMainThread((packet, ctx) -> {
                // getSender returns null for packets arriving on the client, so only uploads sent
                // by a client reach the relay; the packet is marked handled in both cases.
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) {
                    ctx.get().enqueueWork(() ->
                        VisualConfigRelay.accept(sender, packet.payload().config()));
                }
                ctx.get().setPacketHandled(true);
            }).add();
    }

    /** @return the mod's network channel. */
    public static SimpleChannel channel() {
        return CHANNEL;
    }

    private WENetwork() {}
}
