/*
 * Checks copySafe, which copies a payload under a cost cap and a depth limit of 16 and rejects
 * unsupported values with fixed messages. Each string costs its length and every other node costs
 * 1. The copy keeps shared and self-referencing tables as they are and does not see later changes
 * to the original.
 */
package net.garvivik.hexperipherals.network;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class HdxPayloadsTest {
    private static String error(Object payload, int max) {
        return assertThrows(LuaException.class, () -> HdxPayloads.copySafe(payload, max)).getMessage();
    }

    @Test
    void costIsOnePerNodePlusStringLengthUpToTheCap() throws LuaException {
        // Root 1 plus "ab" 2 plus true 1 gives 4, so a cap of 4 passes and 3 fails; the Object[]
        // comes back as a List.
        assertEquals(List.of("ab", true), HdxPayloads.copySafe(new Object[] {"ab", true}, 4));
        assertEquals(HdxPayloads.TOO_LARGE, error(List.of("ab", true), 3));
        // Root 1 plus key "k" 1 plus 1.5 1 gives 3.
        assertEquals(Map.of("k", 1.5), HdxPayloads.copySafe(Map.of("k", 1.5), 3));
        assertEquals(HdxPayloads.TOO_LARGE, error(Map.of("k", 1.5), 2));
        // An empty string costs 0, so even a negative cap passes, while "ab" with a cap of 0
        // fails.
        assertEquals("", HdxPayloads.copySafe("", -5));
        assertEquals(HdxPayloads.TOO_LARGE, error("ab", 0));
    }

    @Test
    void depthSixteenPassesAndOddValuesAreRefused() throws LuaException {
        Object deep = null;
        // Builds 16 nested lists, which passes; wrapping it once more gives 17 levels and fails
        // with TOO_DEEP.
        for (int i = 0; i < 16; i++) deep = List.of(deep == null ? "x" : deep);
        assertEquals(deep, HdxPayloads.copySafe(deep, 100));
        assertEquals(HdxPayloads.TOO_DEEP, error(List.of(deep), 100));
        // NaN and a plain Object are both rejected as UNSUPPORTED.
        assertEquals(HdxPayloads.UNSUPPORTED, error(List.of(Double.NaN), 100));
        assertEquals(HdxPayloads.UNSUPPORTED, error(new Object(), 100));
    }

    @Test
    void sharedAndCyclicTablesKeepTheirShapeInTheCopy() throws LuaException {
        List<Object> shared = new ArrayList<>(List.of("x"));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("a", shared);
        root.put("b", shared);
        root.put("self", root);
        Map<?, ?> copy = (Map<?, ?>) HdxPayloads.copySafe(root, 100);
        assertNotSame(root, copy);
        // The cycle comes back pointing at the copy, and both keys share one copied list.
        assertSame(copy, copy.get("self"));
        assertSame(copy.get("a"), copy.get("b"));
        shared.add("y");
        // Adding to the original list afterwards does not change the copy.
        assertEquals(List.of("x"), copy.get("a"));
    }
}
