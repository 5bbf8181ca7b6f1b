/*
 * Registers the three payload types when NeoForge fires RegisterPayloadHandlersEvent. The two
 * client-bound handlers only forward to the consumer fields, which client code can replace at any
 * time; until it does, those packets are dropped. Uploads from clients are passed to
 * VisualConfigRelay on the main thread.
 */
package com.belderen.enhancedequipmentdisplay.network;

import com.belderen.enhancedequipmentdisplay.server.VisualConfigRelay;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Channel wiring and handlers. Client-bound payloads are passed to handlers
 * held in fields, so this class references no client code directly.
 */
@EventBusSubscriber(modid = "enhancedequipmentdisplay")
public final class WENetwork {

    /** No-op until the client side sets a handler. */
    public static volatile BiConsumer<SyncEquipmentPayload, IPayloadContext> clientSyncHandler =
            (payload, context) -> {};

    /**
     * Volatile, so a handler set from one thread is seen by the network thread that reads it.
     */
    public static volatile BiConsumer<SyncVisualConfigPayload, IPayloadContext> clientConfigHandler =
            (payload, context) -> {};

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Version "1" with optional() marks these channels as not required on the other side.
        PayloadRegistrar registrar = event.registrar("1").optional();

        // The lambda reads the field each time a packet arrives, so a handler set after
        // registration still takes effect.
        registrar.playToClient(
                SyncEquipmentPayload.TYPE,
                SyncEquipmentPayload.STREAM_CODEC,
                (payload, context) -> clientSyncHandler.accept(payload, context));

        registrar.playToClient(
                SyncVisualConfigPayload.TYPE,
                SyncVisualConfigPayload.STREAM_CODEC,
                (payload, context) -> clientConfigHandler.accept(payload, context));

        registrar.playToServer(
                UploadVisualConfigPayload.TYPE,
                UploadVisualConfigPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // enqueueWork runs this check on the main thread, and the pattern match skips
                    // any context whose player is not a ServerPlayer.
                    if (context.player() instanceof ServerPlayer sender) {
                        VisualConfigRelay.accept(sender, payload.config());
                    }
                }));
    }

    private WENetwork() {}
}
