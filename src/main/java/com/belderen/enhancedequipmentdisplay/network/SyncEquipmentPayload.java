/*
 * Carries one player's inventory snapshot to clients: the entity id, the held slot and a list of
 * EquipmentEntry values, each encoded with EquipmentEntry's own codec. TYPE names the channel, and
 * STREAM_CODEC writes the three fields in declaration order.
 */
package com.belderen.enhancedequipmentdisplay.network;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Inventory snapshot for one player: the held slot and up to 36 entries.
 */
public record SyncEquipmentPayload(int entityId, int heldSlot, List<EquipmentEntry> entries)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncEquipmentPayload> TYPE =
            new CustomPacketPayload.Type<>(WeaponsEquipment.id("sync_equipment"));

    /**
     * ByteBufCodecs.list(36) caps the list at 36 entries, so a longer list makes the codec throw
     * rather than being truncated.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncEquipmentPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    SyncEquipmentPayload::entityId,
                    ByteBufCodecs.VAR_INT,
                    SyncEquipmentPayload::heldSlot,
                    EquipmentEntry.STREAM_CODEC.apply(ByteBufCodecs.list(36)),
                    SyncEquipmentPayload::entries,
                    SyncEquipmentPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
