package net.garvivik.hexperipherals.boot;

import net.garvivik.hexperipherals.HexPeripheralsConfig;

/**
 * How long the power button must be held to enter the BIOS (bios.holdMs); shorter presses toggle
 * power.
 */
public final class HoldThreshold {
    private HoldThreshold() {
    }

    public static boolean isShortPress(long heldMs) {
        return heldMs < holdMs();
    }

    public static boolean shouldOpenBios(long heldMs) {
        return heldMs >= holdMs();
    }

    /** The held fraction of the threshold, clamped to 0..1. */
    public static float progress(long heldMs) {
        return Math.clamp((float) heldMs / holdMs(), 0.0F, 1.0F);
    }

    private static int holdMs() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.BIOS_HOLD_MS, 500);
    }
}
