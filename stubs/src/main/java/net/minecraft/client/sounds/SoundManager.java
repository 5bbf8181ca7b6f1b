/* Stand-in for Minecraft 1.21.1 (not the real class): no sounds play here; only a type for playDownSound. */
package net.minecraft.client.sounds;

public class SoundManager {
}
