/* Stand-in for Minecraft 1.21.1 (not the real class): an entity attribute. */
package net.minecraft.world.entity.ai.attributes;

public record Attribute() {
}
