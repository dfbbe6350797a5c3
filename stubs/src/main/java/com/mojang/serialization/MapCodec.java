// Stand-in for Mojang's com.mojang.serialization.MapCodec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Reads and writes some keys of a map of the neutral tree (see {@link DynamicOps}). */
public abstract class MapCodec<A> {
    /**
     * Each of these replaces DataFixerUpper's encode and decode, which go through DynamicOps and
     * report failure as a DataResult; here decodeFrom returns the value or throws.
     */
    public abstract void encodeInto(A value, Map<String, Object> out);

    public abstract A decodeFrom(Map<String, Object> in);

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object tree) {
        if (tree == null) return Map.of();
        if (tree instanceof Map<?, ?> map) return (Map<String, Object>) map;
        throw new IllegalArgumentException("Not a map: " + tree);
    }

    public Codec<A> codec() {
        return Codec.ofTree(a -> {
            Map<String, Object> out = new LinkedHashMap<>();
            encodeInto(a, out);
            return out;
        }, t -> decodeFrom(asMap(t)));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encodeInto(S value, Map<String, Object> out) {
                self.encodeInto(from.apply(value), out);
            }

            @Override
            public S decodeFrom(Map<String, Object> in) {
                return to.apply(self.decodeFrom(in));
            }
        };
    }

    public MapCodec<A> orElse(A defaultValue) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encodeInto(A value, Map<String, Object> out) {
                self.encodeInto(value, out);
            }

            @Override
            public A decodeFrom(Map<String, Object> in) {
                try {
                    return self.decodeFrom(in);
                } catch (RuntimeException e) {
                    return defaultValue;
                }
            }
        };
    }
}
