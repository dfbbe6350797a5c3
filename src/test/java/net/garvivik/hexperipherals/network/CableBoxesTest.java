/*
 * Pins the cable collision geometry, with coordinates running 0 to 16 across a block. The tests
 * cover how the core box shifts toward attach faces, which arms isolation() adds for links and
 * wraps, box inset, normalisation and emptiness, and the diagonal neighbour positions of wraps and
 * rises.
 */
package net.garvivik.hexperipherals.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.garvivik.hexperipherals.network.CableBoxes.Box;

import org.junit.jupiter.api.Test;

class CableBoxesTest {
    @Test
    void coreShiftsTowardFirstFaceOfEachAxis() {
        // With no attach face, the core is an 8-wide cube centred at 4..12 on every axis.
        assertEquals(new Box(4, 4, 4, 12, 12, 12), CableBoxes.core(CableFace.NONE));
        // Attaching DOWN moves y from 4..12 to 0..8.
        assertEquals(new Box(4, 0, 4, 12, 8, 12), CableBoxes.core(CableFace.DOWN));
        // On each axis only the first face listed counts: DOWN wins over UP on y, WEST moves x to
        // 0..8, and z stays centred.
        assertEquals(new Box(0, 0, 4, 8, 8, 12), CableBoxes.core(List.of(CableFace.DOWN, CableFace.UP, CableFace.WEST)));
    }

    @Test
    void isolationArmsForLinksAndWrapsNeverTowardAttach() {
        CableFace[] links = new CableFace[6];
        CableWrap[] wraps = new CableWrap[6];
        links[CableFace.DOWN.dirIndex()] = CableFace.DOWN;
        links[CableFace.NORTH.dirIndex()] = CableFace.DOWN;
        wraps[CableFace.WEST.dirIndex()] = CableWrap.AROUND;
        wraps[CableFace.EAST.dirIndex()] = CableWrap.RISE;
        // The hub is the DOWN-shifted core; NORTH adds an arm from z 0 to 4, the WEST AROUND wrap
        // adds x 0 to 4, and the EAST RISE gives an upper box at x 8..16, y 8..16; the DOWN link
        // toward the attach face gets no arm.
        assertEquals(List.of(new Box(4, 0, 4, 12, 8, 12), new Box(4, 0, 0, 12, 8, 4), new Box(0, 0, 4, 4, 8, 12),
                new Box(8, 8, 4, 16, 16, 12)), CableBoxes.isolation(CableFace.DOWN, links, wraps));
        // Floating: the hub hugs the down link and its arm toward the face it already touches is dropped.
        assertEquals(List.of(new Box(4, 0, 4, 12, 8, 12)), CableBoxes.isolation(CableFace.NONE,
                new CableFace[]{CableFace.DOWN, null, null, null, null, null}, null));
        // Floating with a vertical link and one horizontal step that meets it: the hub also shifts that way.
        CableFace[] step = {null, CableFace.NONE, null, null, null, CableFace.UP};
        // Only the first box is checked: the hub moved to x 8..16 and y 8..16.
        assertEquals(new Box(8, 8, 4, 16, 16, 12), CableBoxes.isolation(CableFace.NONE, step, null).get(0));
    }

    @Test
    void boxInsetsAndEmptiness() {
        Box box = new Box(0, 4, 4, 12, 12, 12);
        // In this case inset leaves the x minimum, which lies on the block edge at 0, where it is,
        // while insetAll moves it to 1 as well.
        assertEquals(new Box(0, 5, 5, 11, 11, 11), box.inset(1));
        assertEquals(new Box(1, 5, 5, 11, 11, 11), box.insetAll(1));
        assertEquals(new Box(1, 2, 3, 4, 5, 6), new Box(4, 5, 6, 1, 2, 3).normalized());
        // Zero depth in z makes the box empty.
        assertTrue(new Box(4, 0, 0, 12, 8, 0).empty());
        assertFalse(box.empty());
    }

    @Test
    void diagonalNeighboursOfAWrap() {
        BlockKey pos = BlockKey.of(10, 64, 10);
        // From (10,64,10), a DOWN/NORTH wrap lands one lower and one north at (10,63,9), while a
        // rise lands one higher at (10,65,9).
        assertEquals(BlockKey.of(10, 63, 9), CableBoxes.wrapNeighbor(pos, CableFace.DOWN, CableFace.NORTH));
        assertEquals(BlockKey.of(10, 65, 9), CableBoxes.riseNeighbor(pos, CableFace.DOWN, CableFace.NORTH));
    }
}
