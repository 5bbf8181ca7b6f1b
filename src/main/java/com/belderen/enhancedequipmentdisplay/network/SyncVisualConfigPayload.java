package com.belderen.enhancedequipmentdisplay.network;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A player's visual configuration, sent by the server to clients.
 *
 * The config travels as opaque bytes rather than as individually typed
 * fields, so the network layer does not change when a setting is added.
 */
public record SyncVisualConfigPayload(int entityId, byte[] config) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncVisualConfigPayload> TYPE =
            new CustomPacketPayload.Type<>(WeaponsEquipment.id("sync_visual_config"));

    /**
     * Bytes are capped at 256 * 1024 = 262,144, and larger arrays fail to decode. Being a byte[],
     * the record's equals compares array identity, not contents.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncVisualConfigPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SyncVisualConfigPayload::entityId,
                    ByteBufCodecs.byteArray(256 * 1024), SyncVisualConfigPayload::config,
                    SyncVisualConfigPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
