package net.garvivik.hexperipherals.hardware;

/** Hardware GUI opens only while holding a screwdriver on a target with hardware slots. */
public final class HardwareAccessPolicy {
    /**
     * Translation key for the message shown when the player holds no screwdriver.
     */
    public static final String NEED_SCREWDRIVER_KEY =
            "gui.hexperipherals.hardware.need_screwdriver";

    private HardwareAccessPolicy() {}

    /**
     * Both conditions are required; either one alone never opens the GUI.
     */
    public static boolean canOpenHardware(boolean holdingScrewdriver, boolean targetHasHardwareSlots) {
        return holdingScrewdriver && targetHasHardwareSlots;
    }

    public static String needScrewdriverKey() {
        return NEED_SCREWDRIVER_KEY;
    }
}
