/* Stand-in for Minecraft 1.21.1 (not the real class): no GPU state; lights are ignored, draws run as given. */
package com.mojang.blaze3d.systems;

import org.joml.Vector3f;

public final class RenderSystem {
    public static void setShaderLights(Vector3f light0, Vector3f light1) {
    }

    public static void runAsFancy(Runnable draw) {
        draw.run();
    }

    private RenderSystem() {
    }
}
