// Stand-in for Minecraft's StreamCodec (the game is not served here): decodes and encodes a value on a buffer, written from its callers.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** A codec that writes nothing and always decodes the given value. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return value;
            }

            @Override
            public void encode(B buffer, V encoded) {
            }
        };
    }
}
