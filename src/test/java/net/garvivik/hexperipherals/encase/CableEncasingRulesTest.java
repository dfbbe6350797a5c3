/*
 * Checks the pure rules behind encasing a cable: when the centre is locked, which block state
 * flags count as links, which flags carry over between two states, when the plant is updated, and
 * how the wrap is picked. Block state property names are passed as plain strings.
 */
package net.garvivik.hexperipherals.encase;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import net.garvivik.hexperipherals.network.CableWrap;
import org.junit.jupiter.api.Test;

class CableEncasingRulesTest {
    @Test
    void anyLockHoldsTheCentre() {
        // Any one of the four locks is enough; only all false leaves the centre free.
        assertFalse(CableEncasingRules.locksCenter(false, false, false, false));
        assertTrue(CableEncasingRules.locksCenter(true, false, false, false));
        assertTrue(CableEncasingRules.locksCenter(false, true, false, false));
        assertTrue(CableEncasingRules.locksCenter(false, false, true, false));
        assertTrue(CableEncasingRules.locksCenter(false, false, false, true));
    }

    @Test
    void onlyPresentDirectionFlagsConnect() {
        // A name counts only if it is a direction, is present in the set and its value is true;
        // waterlogged and cable never count.
        Set<String> names = Set.of("north", "waterlogged", "cable");
        assertTrue(CableEncasingRules.connected(names, "north", true));
        assertFalse(CableEncasingRules.connected(names, "north", false));
        assertFalse(CableEncasingRules.connected(names, "south", true));
        assertFalse(CableEncasingRules.connected(names, "waterlogged", true));
        assertFalse(CableEncasingRules.connected(names, "cable", true));
    }

    @Test
    void copiesSharedDirectionAndWaterFlagsOnly() {
        // north and waterlogged are on both sides and kept; cable and modem are only on the first
        // side, and south only on the second.
        assertEquals(Set.of("north", "waterlogged"), CableEncasingRules.overlappingBooleans(
                Set.of("north", "cable", "waterlogged", "modem"), Set.of("north", "south", "waterlogged")));
    }

    @Test
    void plantChangesOnlyWhenCableStatusFlips() {
        // An update is needed only when the two flags differ.
        assertTrue(CableEncasingRules.shouldUpdatePlant(true, false));
        assertTrue(CableEncasingRules.shouldUpdatePlant(false, true));
        assertFalse(CableEncasingRules.shouldUpdatePlant(true, true));
    }

    @Test
    void aroundWinsUnlessTheSupportIsAThinCable() {
        // A true third argument turns AROUND into RISE, and a false second argument gives NONE.
        assertEquals(CableWrap.AROUND, CableEncasingRules.wrap(true, true));
        assertEquals(CableWrap.RISE, CableEncasingRules.wrap(true, true, true));
        assertEquals(CableWrap.NONE, CableEncasingRules.wrap(true, false, true));
        assertEquals(CableWrap.NONE, CableEncasingRules.wrap(false, false));
    }
}
