/* Stand-in for Minecraft 1.21.1 (not the real class): marks an item as a mining tool. */
package net.minecraft.world.item.component;

public record Tool() {
}
