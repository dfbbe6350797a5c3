/*
 * Tests DiskDye's recipe rules: a dye is refused when it equals the colour the disk already shows.
 * The recipe matches only one disk with one dye and nothing else.
 */
package net.garvivik.hexperipherals.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DiskDyeTest {
    @Test
    void refusesTheColourTheDiskAlreadyShows() {
        // A disk with no colour counts as showing DEFAULT_RGB.
        assertFalse(DiskDye.canApply(null, DiskDye.DEFAULT_RGB));
        // The alpha byte is ignored, so 0x3C44AA and 0xFF3C44AA are the same colour; color strips
        // it the same way.
        assertFalse(DiskDye.canApply(0x3C44AA, 0xFF3C44AA));
        assertTrue(DiskDye.canApply(null, 0x3C44AA));
        assertTrue(DiskDye.canApply(0x3C44AA, 0xB02E26));
        assertEquals(0x3C44AA, DiskDye.color(0xFF3C44AA));
    }

    @Test
    void matchesExactlyOneDiskOneDyeAndNothingElse() {
        assertTrue(DiskDye.matches(1, 1, 0, null, 0x3C44AA));
        assertFalse(DiskDye.matches(2, 1, 0, null, 0x3C44AA));
        assertFalse(DiskDye.matches(1, 0, 0, null, 0x3C44AA));
        assertFalse(DiskDye.matches(1, 1, 1, null, 0x3C44AA));
    }
}
