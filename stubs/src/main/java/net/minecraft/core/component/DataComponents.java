/* Stand-in for Minecraft 1.21.1 (not the real class): the data components the mod reads. */
package net.minecraft.core.component;

import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;

public final class DataComponents {
    public static final DataComponentType<Tool> TOOL = DataComponentType.register("minecraft:tool", null);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            DataComponentType.register("minecraft:attribute_modifiers", null);

    private DataComponents() {}
}
