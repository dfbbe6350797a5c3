// Stand-in for Mojang's com.mojang.serialization.Codec.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Codecs here work on the neutral tree described in {@link DynamicOps}; failures throw and become DataResult errors. */
public interface Codec<A> {
    Object encodeTree(A value);

    A decodeTree(Object tree);

    Codec<String> STRING = ofTree(s -> s, t -> {
        if (t instanceof String s) return s;
        throw new IllegalArgumentException("Not a string: " + t);
    });
    Codec<Boolean> BOOL = ofTree(b -> b, t -> t instanceof Boolean b ? b : number(t).intValue() != 0);
    /**
     * A JSON boolean fails here with "Not a number", unlike DataFixerUpper's JsonOps, which reads
     * true and false as 1 and 0 for numbers.
     */
    Codec<Integer> INT = ofTree(i -> i, t -> number(t).intValue());

    private static Number number(Object tree) {
        if (tree instanceof Number n) return n;
        throw new IllegalArgumentException("Not a number: " + tree);
    }

    @SuppressWarnings("unchecked")
    static <A> Codec<A> ofTree(Function<? super A, ?> encode, Function<Object, ? extends A> decode) {
        return new Codec<>() {
            @Override
            public Object encodeTree(A value) {
                return encode.apply(value);
            }

            @Override
            public A decodeTree(Object tree) {
                return decode.apply(tree);
            }
        };
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        try {
            return DataResult.success(ops.fromTree(encodeTree(input)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decodeTree(ops.toTree(input)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return ofTree(s -> encodeTree(from.apply(s)), t -> to.apply(decodeTree(t)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return ofTree(s -> encodeTree(from.apply(s)), t -> to.apply(decodeTree(t)).getOrThrow(IllegalArgumentException::new));
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return ofTree(list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) out.add(element.encodeTree(a));
            return out;
        }, t -> {
            if (!(t instanceof List<?> in)) throw new IllegalArgumentException("Not a list: " + t);
            List<A> out = new ArrayList<>();
            for (Object o : in) out.add(element.decodeTree(o));
            return List.copyOf(out);
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return ofTree(map -> {
            Map<String, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(String.valueOf(keyCodec.encodeTree(k)), valueCodec.encodeTree(v)));
            return out;
        }, t -> {
            Map<K, V> out = new LinkedHashMap<>();
            MapCodec.asMap(t).forEach((k, v) -> out.put(keyCodec.decodeTree(k), valueCodec.decodeTree(v)));
            // Map.copyOf does not keep the decoded key order, unlike DataFixerUpper, which builds
            // an ImmutableMap in input order.
            return Map.copyOf(out);
        });
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        // The supplier is called again on every encode and decode, unlike DataFixerUpper, which
        // memoizes it on first use.
        return ofTree(a -> supplier.get().encodeTree(a), t -> supplier.get().decodeTree(t));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encodeInto(A value, Map<String, Object> out) {
                out.put(name, self.encodeTree(value));
            }

            @Override
            public A decodeFrom(Map<String, Object> in) {
                if (!in.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + in);
                return self.decodeTree(in.get(name));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encodeInto(Optional<A> value, Map<String, Object> out) {
                value.ifPresent(v -> out.put(name, self.encodeTree(v)));
            }

            @Override
            public Optional<A> decodeFrom(Map<String, Object> in) {
                return in.get(name) == null ? Optional.empty() : Optional.of(self.decodeTree(in.get(name)));
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> a == null || a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
