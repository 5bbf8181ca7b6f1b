/* Stand-in for Minecraft 1.21.1 (not the real class): no lighting here, so setting it up does nothing. */
package com.mojang.blaze3d.platform;

public final class Lighting {
    public static void setupFor3DItems() {
    }

    private Lighting() {
    }
}
