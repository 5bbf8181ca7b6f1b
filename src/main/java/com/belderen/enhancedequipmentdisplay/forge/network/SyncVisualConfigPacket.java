/*
 * Adapts a SyncVisualConfigPayload to the Forge channel; decoding goes through
 * SyncVisualConfigPayload.read and encoding through the payload's write, so the layout on the wire
 * is the payload's alone.
 */
package com.belderen.enhancedequipmentdisplay.forge.network;

import com.belderen.enhancedequipmentdisplay.network.SyncVisualConfigPayload;

import net.minecraft.network.FriendlyByteBuf;

/** Forge {@code SimpleChannel} wrapper for {@link SyncVisualConfigPayload}. */
public record SyncVisualConfigPacket(SyncVisualConfigPayload payload) {
    public SyncVisualConfigPacket(FriendlyByteBuf buffer) {
        this(SyncVisualConfigPayload.read(buffer));
    }

    public void write(FriendlyByteBuf buffer) {
        payload.write(buffer);
    }
}
