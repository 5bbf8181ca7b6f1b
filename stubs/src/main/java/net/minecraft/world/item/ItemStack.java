/* Stand-in for Minecraft 1.21.1 (not the real class): an item, a count and the stack's own data components. */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Wire form: count (0 for empty), item id, then the stack's components that have a codec. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        // Minecraft sends a component patch that carries both added and removed components; this
        // stub sends only the stack's own values, skipping any type without a stream codec, and
        // never sends a removal.
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
            for (int n = buf.readVarInt(); n > 0; n--) {
                DataComponentType<?> type = DataComponentType.byName(buf.readUtf());
                stack.components.put(type, type.streamCodec().decode(buf));
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                buf.writeVarInt(0);
                return;
            }
            buf.writeVarInt(stack.count);
            // Minecraft writes the item as its numeric registry id through a holder codec; this
            // stub writes the id as text, so its bytes do not match the game's.
            buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
            Map<DataComponentType<?>, Object> sent = new LinkedHashMap<>(stack.components);
            sent.keySet().removeIf(type -> type.streamCodec() == null);
            buf.writeVarInt(sent.size());
            sent.forEach((type, value) -> {
                buf.writeUtf(type.name());
                encodeValue(buf, type, value);
            });
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && tag.contains(BuiltInRegistries.ITEM.getKey(item));
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        if (isEmpty()) return null;
        Object own = components.get(type);
        return (T) (own != null ? own : item.components.get(type));
    }

    /**
     * Here set returns nothing, whereas Minecraft returns the previous value; a null here only
     * drops the stack's own entry, so get falls back to the item's default, while Minecraft
     * records a removal and get then gives null.
     */
    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }

    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers mods = get(DataComponents.ATTRIBUTE_MODIFIERS);
        return mods != null ? mods : ItemAttributeModifiers.EMPTY;
    }

    public Component getHoverName() { return getItem().getName(this); }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.components.equals(b.components);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack == null || stack.isEmpty() ? 0 : 31 * stack.item.hashCode() + stack.components.hashCode();
    }

    @Override public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
