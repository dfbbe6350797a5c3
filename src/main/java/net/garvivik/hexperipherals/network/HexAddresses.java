package net.garvivik.hexperipherals.network;

import java.util.HexFormat;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

/**
 * Network exchange addresses: eight upper-case hex digits, so they never contain the "|" that
 * CableTopology joins pairs with.
 */
public final class HexAddresses {
    private static final Pattern WELL_FORMED = Pattern.compile("[0-9A-F]{8}");

    private HexAddresses() {
    }

    public static String random() {
        return HexFormat.of().withUpperCase().toHexDigits(ThreadLocalRandom.current().nextInt());
    }

    /**
     * A well-formed request that is not taken comes back unchanged, so a stored address is never
     * rewritten. Anything else, "" and null included, gets a fresh address that is not taken.
     */
    public static String allocate(Set<String> taken, String requested) {
        if (requested != null && WELL_FORMED.matcher(requested).matches() && !taken.contains(requested)) {
            return requested;
        }
        String fresh = random();
        while (taken.contains(fresh)) {
            fresh = random();
        }
        return fresh;
    }

    /**
     * Trims and upper-cases what a Lua program typed. Idempotent; null gives "", and text that is
     * no address stays one that matches no exchange.
     */
    public static String normalize(String address) {
        return address == null ? "" : address.strip().toUpperCase(Locale.ROOT);
    }
}
