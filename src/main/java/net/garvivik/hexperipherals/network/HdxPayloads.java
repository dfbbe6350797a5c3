/*
 * Turns a Lua-side payload into a detached copy built only from null, strings, booleans, finite
 * numbers, LinkedHashMaps and ArrayLists, and throws LuaException with a fixed reason code for
 * anything else. One shared counter charges each value and node against maxChars, and a depth
 * limit bounds nesting. An identity map from each original container to its copy makes shared
 * references come out shared and lets cycles close instead of recursing forever.
 */
package net.garvivik.hexperipherals.network;

import dan200.computercraft.api.lua.LuaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bounds and snapshots Lua-originated HDX payloads.
 */
public final class HdxPayloads {
    /**
     * The root sits at depth 0, so an empty table may sit at depth 16, but any value inside it,
     * even null, throws TOO_DEEP.
     */
    public static final int MAX_DEPTH = 16;

    public static final String TOO_LARGE = "payload_too_large";
    public static final String TOO_DEEP = "payload_too_deep";
    public static final String UNSUPPORTED = "payload_unsupported";

    private HdxPayloads() {}

    /**
     * @return a plain snapshot of payload that preserves shared and cyclic references
     * @param maxChars complexity cap: one unit per value/node, strings cost their length (at least one)
     */
    public static Object copySafe(Object payload, int maxChars) throws LuaException {
        // A one-element array so every recursive call adds to the same running total; maxChars is
        // raised to at least 1.
        int[] spent = {0};
        return copy(payload, 0, Math.max(1, maxChars), spent, new IdentityHashMap<>());
    }

    private static Object copy(
            Object value,
            int depth,
            int maxChars,
            int[] spent,
            IdentityHashMap<Object, Object> copies)
            throws LuaException {
        // Runs before the null check, so even a null past the limit fails.
        if (depth > MAX_DEPTH) {
            throw new LuaException(TOO_DEEP);
        }
        if (value == null) {
            spend(1, maxChars, spent);
            return null;
        }
        Object existing = copies.get(value);
        // A container already being or already copied costs 1 and returns its existing copy, which
        // is how cycles end.
        if (existing != null) {
            spend(1, maxChars, spent);
            return existing;
        }
        if (value instanceof String text) {
            // An empty string still costs 1; e.g. "hello" costs 5.
            spend(Math.max(1, text.length()), maxChars, spent);
            return text;
        }
        if (value instanceof Boolean flag) {
            spend(1, maxChars, spent);
            return flag;
        }
        if (value instanceof Number number) {
            double raw = number.doubleValue();
            // NaN and infinities are rejected; finite numbers are returned as the same object.
            if (!Double.isFinite(raw)) {
                throw new LuaException(UNSUPPORTED);
            }
            spend(1, maxChars, spent);
            return number;
        }
        // Checked before Collection, and keys are copied and charged as well as values.
        if (value instanceof Map<?, ?> table) {
            return copyMap(table, depth, maxChars, spent, copies);
        }
        if (value instanceof Collection<?> list) {
            return copyList(list, depth, maxChars, spent, copies);
        }
        if (value instanceof Object[] array) {
            return copyArray(array, depth, maxChars, spent, copies);
        }
        throw new LuaException(UNSUPPORTED);
    }

    private static Map<Object, Object> copyMap(
            Map<?, ?> table,
            int depth,
            int maxChars,
            int[] spent,
            IdentityHashMap<Object, Object> copies)
            throws LuaException {
        spend(1, maxChars, spent);
        Map<Object, Object> copy = new LinkedHashMap<>();
        // Registered before the entries are copied, so a table that contains itself yields a copy
        // that contains that copy.
        copies.put(table, copy);
        for (var entry : table.entrySet()) {
            copy.put(
                    copy(entry.getKey(), depth + 1, maxChars, spent, copies),
                    copy(entry.getValue(), depth + 1, maxChars, spent, copies));
        }
        return copy;
    }

    private static List<Object> copyList(
            Collection<?> list,
            int depth,
            int maxChars,
            int[] spent,
            IdentityHashMap<Object, Object> copies)
            throws LuaException {
        spend(1, maxChars, spent);
        List<Object> copy = new ArrayList<>(list.size());
        copies.put(list, copy);
        for (Object item : list) {
            copy.add(copy(item, depth + 1, maxChars, spent, copies));
        }
        return copy;
    }

    private static List<Object> copyArray(
            Object[] array,
            int depth,
            int maxChars,
            int[] spent,
            IdentityHashMap<Object, Object> copies)
            throws LuaException {
        spend(1, maxChars, spent);
        List<Object> copy = new ArrayList<>(array.length);
        copies.put(array, copy);
        for (Object item : array) {
            copy.add(copy(item, depth + 1, maxChars, spent, copies));
        }
        return copy;
    }

    private static void spend(int cost, int maxChars, int[] spent) throws LuaException {
        // Summed in long so the total cannot wrap around, and a failed spend leaves spent
        // unchanged. With 4090 spent and maxChars 4096, a 10-character string makes 4100 and
        // throws TOO_LARGE.
        long next = (long) spent[0] + Math.max(0, cost);
        if (next > maxChars) {
            throw new LuaException(TOO_LARGE);
        }
        spent[0] = (int) next;
    }
}
