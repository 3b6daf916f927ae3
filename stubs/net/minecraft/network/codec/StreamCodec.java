package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Stand-in for Minecraft's StreamCodec: writes a value into a buffer and reads it back. */
public interface StreamCodec<B, V> {

    void encode(B buf, V value);

    V decode(B buf);

    /** A codec from a value's own write method and a static reader. */
    static <B, V> StreamCodec<B, V> ofMember(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public void encode(B buf, V value) { encoder.accept(value, buf); }
            @Override public V decode(B buf) { return decoder.apply(buf); }
        };
    }
}
