/*
 * Static helpers with no shared state: quote and unquote turn text into a JSON string literal and
 * back, latin1 turns text into one byte per char, and base64 and unbase64 wrap the JDK's standard
 * Base64 codec. quote escapes only the quote, the backslash and control characters below 0x20, so
 * every other character, non-ASCII included, passes through unchanged and unquote restores it as
 * it stands.
 */
package net.garvivik.hexperipherals.note;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * String and byte encodings shared by the note certificates: JSON string literals, ISO-8859-1
 * bytes and standard Base64.
 */
public final class NoteCodec {
    private NoteCodec() {
    }

    /** A JSON string literal; null is written as the empty string. */
    public static String quote(String text) {
        String value = text == null ? "" : text;
        StringBuilder out = new StringBuilder(value.length() + 2).append('"');
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\r' -> out.append("\\r");
                case '\t' -> out.append("\\t");
                case '\b' -> out.append("\\b");
                case '\f' -> out.append("\\f");
                default -> {
                    if (ch < 0x20) {
                        // Other control characters become a backslash, a u and four lower-case hex
                        // digits, so char 0x1B is written as six characters ending in 001b.
                        out.append(String.format("\\u%04x", (int) ch));
                    } else {
                        out.append(ch);
                    }
                }
            }
        }
        return out.append('"').toString();
    }

    /**
     * Reverses quote for a token as CertJson cuts it, quotes included. A token without quotes is
     * returned as it is; a bad escape throws IllegalArgumentException.
     */
    public static String unquote(String token) {
        if (token.length() < 2 || token.charAt(0) != '"' || token.charAt(token.length() - 1) != '"') {
            return token;
        }
        StringBuilder out = new StringBuilder(token.length());
        // end is the index of the closing quote, so the loop reads only the characters between the
        // two quotes.
        int end = token.length() - 1;
        for (int i = 1; i < end; i++) {
            char ch = token.charAt(i);
            if (ch != '\\') {
                out.append(ch);
                continue;
            }
            // A backslash must have a character after it before the closing quote, so a token
            // whose last inner character is a lone backslash throws.
            if (++i >= end) {
                throw new IllegalArgumentException("Unterminated escape");
            }
            char escaped = token.charAt(i);
            switch (escaped) {
                case 'n' -> out.append('\n');
                case 'r' -> out.append('\r');
                case 't' -> out.append('\t');
                case 'b' -> out.append('\b');
                case 'f' -> out.append('\f');
                case 'u' -> {
                    // The four hex digits at i+1 to i+4 must all lie before the closing quote;
                    // non-hex digits make parseInt throw NumberFormatException, which is itself an
                    // IllegalArgumentException.
                    if (i + 4 >= end) {
                        throw new IllegalArgumentException("Short unicode escape");
                    }
                    out.append((char) Integer.parseInt(token.substring(i + 1, i + 5), 16));
                    // Skips the four digits; the loop's own increment then moves past the last of
                    // them.
                    i += 4;
                }
                // Any other escaped character stands for itself, which covers the quote and
                // backslash that quote writes.
                default -> out.append(escaped);
            }
        }
        return out.toString();
    }

    public static byte[] latin1(String text) {
        // A character above 0xFF cannot be encoded in ISO-8859-1 and becomes the charset's
        // replacement byte.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Malformed input throws IllegalArgumentException. */
    public static byte[] unbase64(String text) {
        return Base64.getDecoder().decode(text);
    }
}
