/*
 * Builds the common config spec, which holds six boolean master switches under a features section,
 * each defaulting to true. The class offers one getter per switch plus a lookup by key name. Every
 * read goes through a private helper that treats an unloaded spec as enabled, so code that runs
 * before the config file loads sees each feature as on.
 */
package net.garvivik.hexperipherals;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Common config: master on/off for each gameplay domain. */
public final class HexFeatures {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue NETWORK_EXCHANGE;
    public static final ModConfigSpec.BooleanValue BIOS;
    public static final ModConfigSpec.BooleanValue NOTES;
    public static final ModConfigSpec.BooleanValue HTTP;
    public static final ModConfigSpec.BooleanValue CAMERAS;
    public static final ModConfigSpec.BooleanValue CREATE_COMPAT;

    static {
        // The static block has to assign SPEC and all six values before any getter runs. The keys
        // passed to define are the same strings that enabled(String) matches on.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Master switches. False turns the whole system off: hidden from the creative tab, recipes do not load, APIs and mixins no-op. Placed blocks stay as decoration.")
                .push("features");
        NETWORK_EXCHANGE = b.comment("High Data cables, Network Exchange, circuits, and HDX Lua.").define("networkExchange", true);
        BIOS = b.comment("CC BIOS sidebar, bios reboot, and hexboot.").define("bios", true);
        NOTES = b.comment("Personal Notes, signing, scanner certs, and certified copies.").define("notes", true);
        HTTP = b.comment("Transversal Modem HTTP gate and billing. False restores native ComputerCraft http.*.").define("http", true);
        CAMERAS = b.comment("Security camera, film digitiser, and Exposure / Polaroid hooks.").define("cameras", true);
        CREATE_COMPAT = b.comment("Encasing, brackets, and Create-only recipes. False even when Create is installed. Computer casings stay decorative.")
                .define("createCompat", true);
        b.pop();
        SPEC = b.build();
    }

    private HexFeatures() {}

    public static boolean networkExchange() {
        return enabled(NETWORK_EXCHANGE);
    }

    public static boolean bios() {
        return enabled(BIOS);
    }

    public static boolean notes() {
        return enabled(NOTES);
    }

    public static boolean http() {
        return enabled(HTTP);
    }

    public static boolean cameras() {
        return enabled(CAMERAS);
    }

    public static boolean createCompat() {
        return enabled(CREATE_COMPAT);
    }

    /**
     * Matching is exact and case-sensitive: enabled("http") returns http(), while enabled("HTTP")
     * or an unknown key returns false rather than the default true.
     */
    public static boolean enabled(String feature) {
        return switch (feature) {
            case "networkExchange" -> networkExchange();
            case "bios" -> bios();
            case "notes" -> notes();
            case "http" -> http();
            case "cameras" -> cameras();
            case "createCompat" -> createCompat();
            default -> false;
        };
    }

    private static boolean enabled(ModConfigSpec.BooleanValue value) {
        // A missing value, a missing spec or a spec that is not yet loaded all fall back to true,
        // which matches each define default.
        if (value == null || SPEC == null || !SPEC.isLoaded()) {
            return true;
        }
        return value.get();
    }
}
