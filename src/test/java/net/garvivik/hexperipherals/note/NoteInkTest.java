/*
 * Tests the ink rules of a note. canApplyDye takes the current ink, the ink of the last signature
 * and the dye, in that order. applyDye recolours the page. applySave merges an edit into stored
 * lines and colours, keeping locked lines, title length and ink in check.
 */
package net.garvivik.hexperipherals.note;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class NoteInkTest {
    @Test
    void dyeIsRefusedWhenNotInkTheSameInkOrTheLastSignaturesInk() {
        // Each refusal comes from one argument: a dye that is not an ink, a dye equal to the
        // current ink, or a dye equal to the last signature's ink.
        assertFalse(NoteInk.canApplyDye(null, null, 'z'));
        assertFalse(NoteInk.canApplyDye('b', null, 'b'));
        assertFalse(NoteInk.canApplyDye(null, 'e', 'e'));
        assertTrue(NoteInk.canApplyDye('b', 'e', 'f'));
        assertTrue(NoteInk.canApplyDye(null, null, '0'));
        // re-inking recolours only the lines after the last signature
        List<String> colours = NoteInk.applyDye(List.of("a", "~ Ann", "b"), List.of("1", "2"), 'e');
        // Colour rows are padded to 25 cells, and the result covers the page through row 20, past
        // the three stored lines.
        assertEquals(List.of(NoteColours.pad("1"), NoteColours.pad("2"), "e".repeat(25)), colours.subList(0, 3));
        assertEquals("e".repeat(25), colours.get(20));
    }

    @Test
    void saveWritesOnlyUnlockedLinesInInk() {
        List<String> stored = List.of("a", "~ Ann", "old");
        List<String> colours = List.of("1", "2", "3".repeat(25));
        // Rows up to and including the last signature are locked, so the edited "~ Bob" is dropped
        // while the edits below it are kept.
        NoteInk.Page page = NoteInk.applySave("T", stored, colours, "A title longer than 16", List.of("A", "~ Bob", "olD", "new"), 'b', false);
        assertEquals(List.of("a", "~ Ann", "olD", "new"), page.lines().subList(0, 4).stream().map(NotePages::rtrim).toList());
        // The title is cut to 16 characters.
        assertEquals("A title longer t", page.title());
        assertEquals(NoteColours.pad("2"), page.colours().get(1));
        assertEquals("33b" + "3".repeat(22), page.colours().get(2)); // only the changed cell takes the ink
        // A new line is inked only over its typed characters; the rest of the row is filled with
        // '0'.
        assertEquals("bbb" + "0".repeat(22), page.colours().get(3));
        // signatures lock the title; without ink the note is read-only
        assertEquals("T", NoteInk.applySave("T", stored, colours, "New", stored, 'b', true).title());
        // With no ink every edit is ignored, and a null title comes back as an empty string.
        NoteInk.Page readOnly = NoteInk.applySave(null, stored, colours, "New", List.of("x", "y", "z"), null, false);
        assertEquals(List.of("", "a", "~ Ann", "old"), List.of(readOnly.title(), NotePages.rtrim(readOnly.lines().get(0)),
                NotePages.rtrim(readOnly.lines().get(1)), NotePages.rtrim(readOnly.lines().get(2))));
    }
}
