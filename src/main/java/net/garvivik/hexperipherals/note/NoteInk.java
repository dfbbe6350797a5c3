/*
 * Sets the rules for editing and dyeing an inked printout. Lines up to and including the last
 * signature line are locked. A save replaces only the lines after that point and paints changed
 * columns with the current ink. A dye refills the colours of those unlocked lines only.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.List;

public final class NoteInk {
    private NoteInk() {
    }

    /**
     * Refuses a non-ink character, the ink already held, or the colour of the last signature line.
     * The comparisons are case-sensitive, so callers are expected to pass lower-case ink.
     */
    public static boolean canApplyDye(Character currentInk, Character lastLocked, char newInk) {
        if (!NoteColours.isInk(newInk)) {
            return false;
        }
        if (currentInk != null && currentInk == newInk) {
            return false;
        }
        return lastLocked == null || lastLocked != newInk;
    }

    /**
     * Index just past the last signature line, or 0 when the page has none.
     */
    public static int lockEnd(List<String> lines) {
        return NoteColours.lastSignatureLine(lines) + 1;
    }

    public static boolean titleLocked(boolean hasSignatures) {
        return hasSignatures;
    }

    /**
     * Once signed, the stored title is kept (null becomes ""), because the title is part of each
     * signer's hash. Otherwise the client title is clipped to TITLE_LENGTH.
     */
    public static String resolveTitle(String storedTitle, String clientTitle, boolean hasSignatures) {
        return hasSignatures ? storedTitle == null ? "" : storedTitle : NotePages.clipTitle(clientTitle);
    }

    public static Page applySave(String storedTitle, List<String> storedLines, List<String> storedColours,
        String clientTitle, List<String> clientLines, Character ink, boolean hasSignatures) {
        List<String> oldLines = NotePages.normalize(storedLines);
        List<String> oldColours = NoteColours.normalize(storedColours);
        // Without ink the client's edit is ignored, and the stored page is returned normalized.
        if (ink == null) {
            return new Page(storedTitle == null ? "" : storedTitle, oldLines, oldColours);
        }

        String title = resolveTitle(storedTitle, clientTitle, hasSignatures);
        List<String> incoming = NotePages.normalize(clientLines);
        List<String> lines = new ArrayList<>(oldLines);
        List<String> colours = new ArrayList<>(oldColours);
        int start = lockEnd(oldLines);
        for (int i = start; i < NotePages.LINES_PER_PAGE; i++) {
            lines.set(i, incoming.get(i));
            colours.set(i, NoteColours.paintChanged(oldLines.get(i), oldColours.get(i), incoming.get(i), ink));
        }
        return new Page(title, lines, colours);
    }

    public static List<String> applyDye(List<String> lines, List<String> colours, char ink) {
        return NoteColours.recolorUnlocked(colours, ink, lockEnd(lines));
    }

    public record Page(String title, List<String> lines, List<String> colours) {
    }
}
