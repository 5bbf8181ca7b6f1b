/*
 * Adapts an UploadVisualConfigPayload to the Forge channel; the buffer constructor calls
 * UploadVisualConfigPayload.read and write delegates to the payload, leaving serialisation
 * entirely to that type.
 */
package com.belderen.enhancedequipmentdisplay.forge.network;

import com.belderen.enhancedequipmentdisplay.network.UploadVisualConfigPayload;

import net.minecraft.network.FriendlyByteBuf;

/** Forge {@code SimpleChannel} wrapper for {@link UploadVisualConfigPayload}. */
public record UploadVisualConfigPacket(UploadVisualConfigPayload payload) {
    public UploadVisualConfigPacket(FriendlyByteBuf buffer) {
        this(UploadVisualConfigPayload.read(buffer));
    }

    public void write(FriendlyByteBuf buffer) {
        payload.write(buffer);
    }
}
