/* Stand-in for Minecraft 1.21.1 (not the real class): a kind of item data; those with a codec travel with the stack. */
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private static final Map<String, DataComponentType<?>> BY_NAME = new LinkedHashMap<>();

    private final String name;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    private DataComponentType(String name, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        this.name = name;
        this.streamCodec = streamCodec;
    }

    /** A stand-in registration; a null codec keeps the data off the wire (prototype-only data). */
    public static <T> DataComponentType<T> register(String name, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        DataComponentType<T> type = new DataComponentType<>(name, codec);
        BY_NAME.put(name, type);
        return type;
    }

    public static DataComponentType<?> byName(String name) { return BY_NAME.get(name); }

    public String name() { return name; }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }

    @Override public String toString() { return name; }
}
