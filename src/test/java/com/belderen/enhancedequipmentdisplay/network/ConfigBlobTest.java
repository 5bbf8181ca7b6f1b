package com.belderen.enhancedequipmentdisplay.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The wire form of an arrangement; what is no blob reads as null (the client then uses its own). */
class ConfigBlobTest {
    @Test
    void textComesBackWhileEmptyCutShortAndGarbageBytesGiveNull() {
        String json = "{\"name\": \"Épée <1> = ✓\"}".repeat(50);
        byte[] blob = ConfigBlob.deflate(json);
        assertEquals(json, ConfigBlob.inflate(blob));
        assertNull(ConfigBlob.inflate(Arrays.copyOf(blob, blob.length / 2)));
        assertNull(ConfigBlob.inflate(new byte[] {1, 2, 3, 4}));
        assertNull(ConfigBlob.inflate(new byte[0]));
        assertNull(ConfigBlob.inflate(null));
    }
}
