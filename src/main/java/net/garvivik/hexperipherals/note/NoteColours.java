/*
 * Handles colour strings for printout lines, one hex character per column, each mapping to one of
 * 16 dye slots with a name and an RGB value. Colour lines are clipped or padded with '0' to the
 * page's line length, and pages to its line count. On top of this sit the painting operations used
 * by ink and dye handling: colouring only the changed columns, filling whole lines, and
 * recolouring every line below the last signature line.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.List;

public final class NoteColours {
    public static final int PAPER_RGB = 0xF5E6C8;
    public static final char DEFAULT = '0';

    private static final String HEX = "0123456789abcdef";
    private static final String[] DYE_NAMES = {
        "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
        "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black",
    };
    private static final int[] RGB = {
        0xF0F0F0, 0xF2B233, 0xE57FD8, 0x99B2F2, 0xDEDE6C, 0x7FCC19, 0xF2B2CC, 0x4C4C4C,
        0x999999, 0x4C99B2, 0xB266E5, 0x3366CC, 0x7F664C, 0x57A64E, 0xCC4C4C, 0x111111,
    };

    private NoteColours() {
    }

    /**
     * Case-insensitive, so 'A' and 'a' are both ink.
     */
    public static boolean isInk(char c) {
        return HEX.indexOf(Character.toLowerCase(c)) >= 0;
    }

    /**
     * floorMod wraps any int into 0..15, for example -1 gives 'f' and 17 gives '1'.
     */
    public static char fromDyeId(int id) {
        return HEX.charAt(Math.floorMod(id, 16));
    }

    /**
     * A character that is not ink maps to 15, so rgb and dyeName use the last table entry for it.
     */
    public static int toDyeId(char c) {
        int index = HEX.indexOf(Character.toLowerCase(c));
        return index < 0 ? 15 : index;
    }

    public static int rgb(char c) {
        return RGB[toDyeId(c)];
    }

    public static String dyeName(char c) {
        return DYE_NAMES[toDyeId(c)];
    }

    /**
     * Clips to LINE_LENGTH, then pads with DEFAULT. Null is treated as empty and becomes a line of
     * '0'.
     */
    public static String pad(String colour) {
        String clipped = colour == null ? "" : colour;
        if (clipped.length() > NotePages.LINE_LENGTH) {
            clipped = clipped.substring(0, NotePages.LINE_LENGTH);
        }

        StringBuilder padded = new StringBuilder(clipped);
        while (padded.length() < NotePages.LINE_LENGTH) {
            padded.append(DEFAULT);
        }
        return padded.toString();
    }

    /**
     * An invalid ink falls back to DEFAULT, and a valid one is lower-cased, giving one repeated
     * character per column.
     */
    public static String fill(char ink) {
        return String.valueOf(isInk(ink) ? Character.toLowerCase(ink) : DEFAULT)
            .repeat(NotePages.LINE_LENGTH);
    }

    /**
     * A null or short list is filled with default lines, and extra lines beyond LINES_PER_PAGE are
     * dropped.
     */
    public static List<String> normalize(List<String> colours) {
        List<String> result = new ArrayList<>(NotePages.LINES_PER_PAGE);
        int count = Math.min(colours == null ? 0 : colours.size(), NotePages.LINES_PER_PAGE);
        for (int i = 0; i < count; i++) {
            result.add(pad(colours.get(i)));
        }
        while (result.size() < NotePages.LINES_PER_PAGE) {
            result.add(fill(DEFAULT));
        }
        return result;
    }

    /**
     * Works on text lines, not colours, and returns the index of the lowest signature line, or -1
     * when there is none.
     */
    public static int lastSignatureLine(List<String> lines) {
        List<String> normalized = NotePages.normalize(lines);
        for (int i = normalized.size() - 1; i >= 0; i--) {
            if (NotePages.isSignatureLine(normalized.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when there is no signature line. A missing colour row is padded, so its first
     * character reads as '0'.
     */
    public static Character lastLocked(List<String> lines, List<String> colours) {
        int last = lastSignatureLine(lines);
        if (last < 0) {
            return null;
        }
        return pad(colours != null && last < colours.size() ? colours.get(last) : "").charAt(0);
    }

    /**
     * Both texts are padded to full width with spaces and compared column by column. Unchanged
     * columns keep their old colour, and changed ones take the ink. Example: "abc" to "abd" paints
     * only column 2, and deleting the last character also paints that column because it becomes a
     * space.
     */
    public static String paintChanged(String oldText, String oldColour, String newText, char ink) {
        String before = NotePages.padLine(oldText);
        String after = NotePages.padLine(newText);
        String colour = pad(oldColour);
        char painted = isInk(ink) ? Character.toLowerCase(ink) : DEFAULT;
        StringBuilder next = new StringBuilder(NotePages.LINE_LENGTH);
        for (int i = 0; i < NotePages.LINE_LENGTH; i++) {
            next.append(before.charAt(i) == after.charAt(i) ? colour.charAt(i) : painted);
        }
        return next.toString();
    }

    public static String setChar(String colour, int index, char ink) {
        String padded = pad(colour);
        if (index < 0 || index >= NotePages.LINE_LENGTH) {
            return padded;
        }
        char painted = isInk(ink) ? Character.toLowerCase(ink) : DEFAULT;
        return padded.substring(0, index) + painted + padded.substring(index + 1);
    }

    /**
     * A negative lockEnd is clamped to 0, so with no signature every line is refilled.
     */
    public static List<String> recolorUnlocked(List<String> colours, char ink, int lockEnd) {
        List<String> next = new ArrayList<>(normalize(colours));
        String filled = fill(ink);
        int start = Math.max(0, lockEnd);
        for (int i = start; i < next.size(); i++) {
            next.set(i, filled);
        }
        return next;
    }

    /**
     * A line outside 0..LINES_PER_PAGE-1 is ignored, and the normalized copy is still returned.
     */
    public static List<String> paintLine(List<String> colours, int line, char ink) {
        List<String> next = new ArrayList<>(normalize(colours));
        if (line >= 0 && line < next.size()) {
            next.set(line, fill(ink));
        }
        return next;
    }
}
