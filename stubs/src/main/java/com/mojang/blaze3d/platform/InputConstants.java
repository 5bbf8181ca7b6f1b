/* Stand-in for Minecraft 1.21.1 (not the real class): input kinds and keys. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM }

    private InputConstants() {}
}
