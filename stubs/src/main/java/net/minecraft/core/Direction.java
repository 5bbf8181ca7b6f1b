/* Stand-in for Minecraft 1.21.1 (not the real class): the six sides, as baked models are asked for quads by side. */
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
