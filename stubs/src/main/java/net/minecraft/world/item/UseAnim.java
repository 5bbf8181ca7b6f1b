/* Stand-in for Minecraft 1.21.1 (not the real class): how an item is used. */
package net.minecraft.world.item;

public enum UseAnim {
    NONE, BLOCK, BOW, SPEAR, CROSSBOW
}
