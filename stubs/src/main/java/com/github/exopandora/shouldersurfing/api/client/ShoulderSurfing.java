/* Stand-in for Shoulder Surfing (not the real class): the mod's client entry point. */
package com.github.exopandora.shouldersurfing.api.client;

import com.github.exopandora.shouldersurfing.client.CameraEntityRenderer;

public final class ShoulderSurfing {
    private static final ShoulderSurfing INSTANCE = new ShoulderSurfing();
    private final CameraEntityRenderer cameraEntityRenderer = new CameraEntityRenderer();

    public static ShoulderSurfing getInstance() { return INSTANCE; }

    public CameraEntityRenderer getCameraEntityRenderer() { return cameraEntityRenderer; }

    private ShoulderSurfing() {
    }
}
