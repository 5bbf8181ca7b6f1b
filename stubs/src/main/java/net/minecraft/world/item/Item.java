/* Stand-in for Minecraft 1.21.1 (not the real class): an item with its prototype data and use animation. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        this.components = properties.components;
    }

    @Override public Item asItem() { return this; }

    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        // A path with slashes keeps them here, while Minecraft's description id turns each slash
        // into a dot.
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /** Stand-in shorthand for the attack damage a weapon or tool adds on top of the base 1. */
        public Properties attackDamage(double amount) {
            // The modifier holds only the amount. Minecraft's also names an id, an operation and
            // an equipment slot.
            return component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(java.util.List.of(
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                            new AttributeModifier(amount)))));
        }

        public Properties tool() {
            return component(DataComponents.TOOL, new Tool());
        }
    }
}
