package net.garvivik.hexperipherals.note;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;

/**
 * SHA-256 hashes in lower-case hex, of text, bytes and a note page's signed part.
 */
public final class NoteHashes {
    private NoteHashes() {
    }

    public static String sha256Hex(String text) {
        return sha256Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sha256Hex(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException missing) {
            throw new IllegalStateException(missing);
        }
    }

    /**
     * Hashes the title and lines [0, end), one per line. Lines past the list count as blank and
     * trailing spaces are dropped, so a printout's padded lines hash like a file's plain ones.
     */
    public static String payloadHash(String title, List<String> lines, int end) {
        StringBuilder payload = new StringBuilder(title == null ? "" : title).append('\n');
        for (int i = 0; i < end; i++) {
            String line = lines != null && i < lines.size() && lines.get(i) != null ? lines.get(i) : "";
            payload.append(NotePages.rtrim(line)).append('\n');
        }
        return sha256Hex(payload.toString());
    }
}
