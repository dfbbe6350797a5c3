package net.garvivik.hexperipherals.boot;

import java.util.Locale;

/**
 * The two BIOS identities a password or key unlocks.
 */
public enum BiosUnlockKind {
    SUPERVISOR,
    USER;

    /** "supervisor" or "user", trimmed and in any case; anything else gives null. */
    public static BiosUnlockKind parse(String text) {
        if (text == null) {
            return null;
        }
        return switch (text.trim().toLowerCase(Locale.ROOT)) {
            case "supervisor" -> SUPERVISOR;
            case "user" -> USER;
            default -> null;
        };
    }
}
