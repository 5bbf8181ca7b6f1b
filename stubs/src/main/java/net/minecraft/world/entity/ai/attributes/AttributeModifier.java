/* Stand-in for Minecraft 1.21.1 (not the real class): an amount added to an attribute. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount) {
}
