/*
 * Fixes the page geometry of 21 lines of 25 characters with a 16-character title. It pads, clips
 * and trims page text, and finds content and signature lines, where a signature line begins with
 * "~ ". Other note classes rely on every page list having exactly LINES_PER_PAGE full-width lines
 * after normalize.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.List;

public final class NotePages {
    public static final int LINE_LENGTH = 25;
    public static final int LINES_PER_PAGE = 21;
    public static final int TITLE_LENGTH = 16;
    public static final String SIGN_PREFIX = "~ ";

    private NotePages() {
    }

    /**
     * Null becomes empty, and the result is always exactly LINE_LENGTH characters, clipped or
     * padded with spaces.
     */
    public static String padLine(String text) {
        String clipped = text == null ? "" : text;
        if (clipped.length() > LINE_LENGTH) {
            clipped = clipped.substring(0, LINE_LENGTH);
        }
        return clipped + " ".repeat(LINE_LENGTH - clipped.length());
    }

    public static String clipTitle(String title) {
        String clipped = title == null ? "" : title;
        return clipped.length() > TITLE_LENGTH ? clipped.substring(0, TITLE_LENGTH) : clipped;
    }

    /**
     * Strips only trailing spaces, not other whitespace.
     */
    public static String rtrim(String text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == ' ') {
            end--;
        }
        return text.substring(0, end);
    }

    public static List<String> normalize(List<String> lines) {
        List<String> result = new ArrayList<>(LINES_PER_PAGE);
        int count = Math.min(lines == null ? 0 : lines.size(), LINES_PER_PAGE);
        for (int i = 0; i < count; i++) {
            result.add(padLine(lines.get(i)));
        }
        while (result.size() < LINES_PER_PAGE) {
            result.add(padLine(""));
        }
        return result;
    }

    /**
     * Returns -1 for a page of blank lines, so nextFreeLine is then 0.
     */
    public static int lastContentLine(List<String> lines) {
        List<String> normalized = normalize(lines);
        for (int i = normalized.size() - 1; i >= 0; i--) {
            if (!rtrim(normalized.get(i)).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    public static int nextFreeLine(List<String> lines) {
        return lastContentLine(lines) + 1;
    }

    /**
     * The line is right-trimmed first, so a line holding only "~ " becomes "~" and does not count
     * as a signature line.
     */
    public static boolean isSignatureLine(String line) {
        return rtrim(line).startsWith(SIGN_PREFIX.trim()) && rtrim(line).startsWith(SIGN_PREFIX);
    }

    /**
     * A null or blank name becomes "Unknown". The whole label is clipped to 25 characters, so long
     * names are cut.
     */
    public static String signatureLine(String name) {
        String label = SIGN_PREFIX + (name == null || name.isBlank() ? "Unknown" : name.trim());
        return padLine(label);
    }
}
