/* Stand-in for Minecraft 1.21.1 (not the real class): where an item is shown; only the third-person hands here. */
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND
}
