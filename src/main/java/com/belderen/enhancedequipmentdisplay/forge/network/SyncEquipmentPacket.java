/*
 * Adapts a SyncEquipmentPayload to the Forge channel: the buffer constructor decodes through
 * SyncEquipmentPayload.read and write encodes through the payload, so the record adds no wire
 * format of its own.
 */
package com.belderen.enhancedequipmentdisplay.forge.network;

import com.belderen.enhancedequipmentdisplay.network.SyncEquipmentPayload;

import net.minecraft.network.FriendlyByteBuf;

/** Forge {@code SimpleChannel} wrapper for {@link SyncEquipmentPayload}. */
public record SyncEquipmentPacket(SyncEquipmentPayload payload) {
    public SyncEquipmentPacket(FriendlyByteBuf buffer) {
        this(SyncEquipmentPayload.read(buffer));
    }

    public void write(FriendlyByteBuf buffer) {
        payload.write(buffer);
    }
}
