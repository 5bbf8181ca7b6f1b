/* Stand-in for Shoulder Surfing (not the real class): fades the camera entity as a detached camera comes close. */
package com.github.exopandora.shouldersurfing.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class CameraEntityRenderer {
    /** Closer than this (blocks, camera to eye) the camera entity fades, linearly to nothing at the eye. */
    private static final double FADE_FROM = 2.0;

    public float getCameraEntityAlpha() {
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.getMainCamera();
        Entity entity = mc.getCameraEntity();
        if (entity == null || !camera.isDetached()) return 1.0F;
        double distance = camera.getPosition().distanceTo(entity.getEyePosition(1.0F));
        return (float) Math.max(0.0, Math.min(1.0, distance / FADE_FROM));
    }
}
