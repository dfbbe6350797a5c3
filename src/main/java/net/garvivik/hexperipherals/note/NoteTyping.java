package net.garvivik.hexperipherals.note;

/**
 * Pure helpers for single-cell edits in a note line: place a character under the
 * caret (never shifting), backspace (blanking the cell before it), and the
 * end-of-line start caret.
 */
public final class NoteTyping {
    private NoteTyping() {}

    /** The result of an edit: the line and its colours after the change, plus where to put the caret. */
    public record LineEdit(String line, String colour, int caret) {}

    /** The caret position right after the last non-space character — where fresh typing starts. */
    public static int startCaret(String line) {
        return NotePages.rtrim(line == null ? "" : line).length();
    }

    /**
     * The line's prefix up to the caret or the end of its content, whichever is
     * further, capped at 25 columns.
     */
    public static String visible(String line, int caret) {
        String padded = NotePages.padLine(line);
        // Shows up to the caret even past the last non-space, so a caret sitting in blank cells
        // still has text drawn up to it; e.g. content ending at column 3 with caret 7 shows 7
        // columns.
        int shown = Math.min(NotePages.LINE_LENGTH, Math.max(startCaret(padded), Math.max(0, caret)));
        return padded.substring(0, shown);
    }

    /**
     * Place a character at {@code caret} and advance; never shifts existing text.
     * A non-printable key or a caret outside the line leaves the line unchanged.
     */
    public static LineEdit type(String line, String colour, int caret, char ch, char ink) {
        String padded = NotePages.padLine(line);
        String padC = NoteColours.pad(colour);
        // Control characters and carets outside columns 0..24 are refused, and the returned caret
        // is clamped to 0..25.
        if (ch < ' ' || caret < 0 || caret >= NotePages.LINE_LENGTH) {
            return new LineEdit(padded, padC, Math.max(0, Math.min(NotePages.LINE_LENGTH, caret)));
        }
        // Overwrites one cell, so the line length never changes.
        String newLine = padded.substring(0, caret) + ch + padded.substring(caret + 1);
        // After typing in column 24 the caret becomes 25, where the guard above refuses further
        // input.
        return new LineEdit(newLine, NoteColours.setChar(padC, caret, ink), caret + 1);
    }

    /**
     * Backspace: blank the cell to the left of the caret and move back. At column 0
     * this is a no-op.
     */
    public static LineEdit backspace(String line, String colour, int caret) {
        String padded = NotePages.padLine(line);
        String padC = NoteColours.pad(colour);
        if (caret <= 0) return new LineEdit(padded, padC, 0);
        int target = caret - 1;
        // Only the character is blanked; the colour of that cell is left as it was.
        String newLine = padded.substring(0, target) + " " + padded.substring(target + 1);
        return new LineEdit(newLine, padC, target);
    }
}
