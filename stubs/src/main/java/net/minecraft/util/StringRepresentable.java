// Stand-in for Minecraft's net.minecraft.util.StringRepresentable.
package net.minecraft.util;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values);
    }

    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Supplier<E[]> values;

        EnumCodec(Supplier<E[]> values) {
            this.values = values;
        }

        public E byName(String name) {
            for (E e : values.get()) if (e.getSerializedName().equals(name)) return e;
            return null;
        }

        @Override
        public Object encodeTree(E value) {
            return value.getSerializedName();
        }

        @Override
        public E decodeTree(Object tree) {
            E e = tree instanceof String s ? byName(s) : null;
            // An unknown name throws here, where the game's codec returns a failed result.
            if (e == null) throw new IllegalArgumentException("Unknown element name: " + tree);
            return e;
        }
    }
}
