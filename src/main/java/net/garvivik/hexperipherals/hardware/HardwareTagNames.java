/*
 * Builds the path part of tag names in the hexperipherals namespace. Slot and chassis paths are
 * the lower-cased enum name under a "slot/" or "chassis/" prefix.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.Locale;

public final class HardwareTagNames {
    public static final String NAMESPACE = "hexperipherals";
    public static final String SCREWDRIVER = "screwdriver";
    public static final String HARDWARE_SLOTS = "hardware_slots";

    private HardwareTagNames() {
    }

    public static String slotPath(SlotKind kind) {
        if (kind == null) {
            throw new IllegalArgumentException("kind");
        } else {
            // Locale.ROOT keeps lower-casing the same under any system locale; RACK_BAY becomes
            // "slot/rack_bay".
            return "slot/" + kind.name().toLowerCase(Locale.ROOT);
        }
    }

    public static String chassisPath(ChassisKind kind) {
        if (kind == null) {
            throw new IllegalArgumentException("kind");
        } else {
            return "chassis/" + kind.name().toLowerCase(Locale.ROOT);
        }
    }
}
