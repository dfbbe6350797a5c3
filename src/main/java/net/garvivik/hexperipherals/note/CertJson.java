/*
 * A small JSON reader that pulls raw values out of text without building a tree. rawField finds a
 * key only at the top level of the outer object, skipping quoted text and nested containers, and
 * sliceValue cuts out the value according to its first character. The typed getters then unquote
 * the value or give a default. objects splits an array's text into its top-level object substrings
 * so each can be read the same way.
 */
package net.garvivik.hexperipherals.note;

import java.util.ArrayList;
import java.util.List;

public final class CertJson {
    private CertJson() {
    }

    /**
     * A missing key or literal null gives an empty string; otherwise the slice, with its quotes,
     * goes to NoteCodec.unquote.
     */
    public static String string(String json, String key) {
        String raw = rawField(json, key);
        return raw == null || raw.equals("null") ? "" : NoteCodec.unquote(raw);
    }

    /**
     * Missing, blank or null gives 0; any other value must parse as a long, or
     * NumberFormatException escapes, for example with 1.5.
     */
    public static long number(String json, String key) {
        String raw = rawField(json, key);
        return raw == null || raw.isBlank() || raw.equals("null") ? 0L : Long.parseLong(raw.trim());
    }

    /**
     * Missing or null gives {} so callers can keep reading fields from the result; array does the
     * same with [].
     */
    public static String object(String json, String key) {
        String raw = rawField(json, key);
        return raw == null || raw.equals("null") ? "{}" : raw;
    }

    public static String array(String json, String key) {
        String raw = rawField(json, key);
        return raw == null || raw.equals("null") ? "[]" : raw;
    }

    /**
     * Skips quoted text and records each object whose braces return to depth zero; for example
     * [{"a":{}},{}] gives {"a":{}} and {}. Text that does not start with [ gives an empty list.
     */
    public static List<String> objects(String jsonArray) {
        List<String> objects = new ArrayList<>();
        String body = jsonArray.trim();
        if (body.length() < 2 || body.charAt(0) != '[') {
            return objects;
        }
        int depth = 0;
        int start = -1;
        boolean inString = false;
        boolean escape = false;
        for (int i = 0; i < body.length(); i++) {
            char ch = body.charAt(i);
            if (inString) {
                escape = !escape && ch == '\\';
                // A quote ends the string only when an even number of backslashes comes before it.
                if (ch == '"' && !isEscaped(body, i)) {
                    inString = false;
                }
                continue;
            }
            if (ch == '"') {
                inString = true;
            } else if (ch == '{') {
                if (depth == 0) {
                    start = i;
                }
                depth++;
            } else if (ch == '}') {
                depth--;
                if (depth == 0 && start >= 0) {
                    objects.add(body.substring(start, i + 1));
                    start = -1;
                }
            }
        }
        return objects;
    }

    /**
     * Returns the unparsed value text, or null when the key is absent or nothing follows the
     * colon. For example, for {"a":{"b":1},"b":2} and key b, the nested b is at depth 2 and is
     * skipped, so the result is 2.
     */
    public static String rawField(String json, String key) {
        String needle = NoteCodec.quote(key) + ":";
        int index = indexOfKey(json, needle);
        if (index < 0) {
            return null;
        }
        int start = index + needle.length();
        while (start < json.length() && Character.isWhitespace(json.charAt(start))) {
            start++;
        }
        if (start >= json.length()) {
            return null;
        }
        return sliceValue(json, start);
    }

    private static int indexOfKey(String json, String needle) {
        boolean inString = false;
        int depth = 0;
        for (int i = 0; i <= json.length() - needle.length(); i++) {
            char ch = json.charAt(i);
            // The match is tried before the current character updates the state, so the needle's
            // opening quote can match only outside a string at depth 1.
            if (!inString && depth == 1 && json.startsWith(needle, i)) {
                return i;
            }
            if (ch == '"' && !isEscaped(json, i)) {
                inString = !inString;
            } else if (!inString) {
                if (ch == '{' || ch == '[') {
                    depth++;
                } else if (ch == '}' || ch == ']') {
                    depth--;
                }
            }
        }
        return -1;
    }

    /**
     * Strings come back with their quotes. Objects and arrays end at their balanced closing
     * bracket, counting only their own bracket kind. Any other value runs to the next comma or
     * closing bracket and is trimmed.
     */
    private static String sliceValue(String json, int start) {
        char first = json.charAt(start);
        if (first == '"') {
            for (int i = start + 1; i < json.length(); i++) {
                if (json.charAt(i) == '"' && !isEscaped(json, i)) {
                    return json.substring(start, i + 1);
                }
            }
            throw new IllegalArgumentException("Unterminated string");
        }
        if (first == '{' || first == '[') {
            char open = first;
            char close = open == '{' ? '}' : ']';
            int depth = 0;
            boolean inString = false;
            for (int i = start; i < json.length(); i++) {
                char ch = json.charAt(i);
                if (ch == '"' && !isEscaped(json, i)) {
                    inString = !inString;
                } else if (!inString) {
                    if (ch == open) {
                        depth++;
                    } else if (ch == close) {
                        depth--;
                        if (depth == 0) {
                            return json.substring(start, i + 1);
                        }
                    }
                }
            }
            throw new IllegalArgumentException("Unterminated object");
        }
        int end = start;
        while (end < json.length() && ",}]".indexOf(json.charAt(end)) < 0) {
            end++;
        }
        return json.substring(start, end).trim();
    }

    /**
     * Counts the backslashes just before index; an odd count means the character there is escaped.
     */
    private static boolean isEscaped(String json, int index) {
        int slashes = 0;
        for (int i = index - 1; i >= 0 && json.charAt(i) == '\\'; i--) {
            slashes++;
        }
        return slashes % 2 == 1;
    }
}
