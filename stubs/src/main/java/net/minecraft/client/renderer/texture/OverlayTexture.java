/* Stand-in for Minecraft 1.21.1 (not the real class): the packed "no hurt/flash overlay" value. */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
}
