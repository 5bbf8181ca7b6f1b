/* Stand-in for Minecraft 1.21.1 (not the real class): an amount added to an attribute. */
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(double amount) {
}
