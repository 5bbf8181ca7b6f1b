/*
 * Defines the client-to-server packet that carries the sender's visual config as one byte array.
 * The payload holds no sender, so the receiving handler takes the player from the network context.
 */
package com.belderen.enhancedequipmentdisplay.network;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: the sender's visual configuration bytes. */
public record UploadVisualConfigPayload(byte[] config) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<UploadVisualConfigPayload> TYPE =
            new CustomPacketPayload.Type<>(WeaponsEquipment.id("upload_visual_config"));

    /**
     * The codec rejects arrays over 256 KiB (262144 bytes) rather than reading them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UploadVisualConfigPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.byteArray(256 * 1024), UploadVisualConfigPayload::config,
                    UploadVisualConfigPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
