/* Stand-in for Minecraft 1.21.1 (not the real class): the codecs the payloads are built from. */
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(FriendlyByteBuf buf) { return buf.readVarInt(); }
        @Override public void encode(FriendlyByteBuf buf, Integer value) { buf.writeVarInt(value); }
    };

    /**
     * No length limit here; vanilla's STRING_UTF8 caps strings at 32767 characters both ways.
     */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override public String decode(FriendlyByteBuf buf) { return buf.readUtf(); }
        @Override public void encode(FriendlyByteBuf buf, String value) { buf.writeUtf(value); }
    };

    /** A length-prefixed byte array; a longer one fails to decode (and to encode). */
    public static StreamCodec<FriendlyByteBuf, byte[]> byteArray(int max) {
        return new StreamCodec<>() {
            @Override public byte[] decode(FriendlyByteBuf buf) {
                int length = buf.readVarInt();
                if (length > max) throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + max);
                byte[] out = new byte[length];
                buf.readBytes(out);
                return out;
            }
            @Override public void encode(FriendlyByteBuf buf, byte[] value) {
                if (value.length > max) throw new IllegalArgumentException("ByteArray with size " + value.length + " is bigger than allowed " + max);
                buf.writeVarInt(value.length);
                buf.writeBytes(value);
            }
        };
    }

    /** A list of at most max elements; a longer one fails to decode (and to encode). */
    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return element -> new StreamCodec<>() {
            @Override public List<V> decode(B buf) {
                int size = buf.readVarInt();
                // Oversize counts throw IllegalArgumentException here, where vanilla throws
                // netty's DecoderException on read and EncoderException on write; the same holds
                // for byteArray.
                if (size > max) throw new IllegalArgumentException(size + " elements exceeded max size of: " + max);
                List<V> out = new ArrayList<>(size);
                for (int i = 0; i < size; i++) out.add(element.decode(buf));
                return out;
            }
            @Override public void encode(B buf, List<V> value) {
                if (value.size() > max) throw new IllegalArgumentException(value.size() + " elements exceeded max size of: " + max);
                buf.writeVarInt(value.size());
                for (V v : value) element.encode(buf, v);
            }
        };
    }

    private ByteBufCodecs() {}
}
