/* Stand-in for Minecraft 1.21.1 (not the real class): a block state; item models are asked with none. */
package net.minecraft.world.level.block.state;

public class BlockState {
}
