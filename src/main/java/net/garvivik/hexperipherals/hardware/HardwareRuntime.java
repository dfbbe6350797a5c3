/*
 * Holds the HardwareAccess for the current thread between enter and exit. current returns null
 * outside such a span, and calling enter with null clears the value just as exit does.
 */
package net.garvivik.hexperipherals.hardware;

public final class HardwareRuntime {
    private static final ThreadLocal<HardwareAccess> CURRENT = new ThreadLocal<>();

    private HardwareRuntime() {
    }

    public static void enter(HardwareAccess access) {
        if (access == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(access);
        }
    }

    public static void exit() {
        CURRENT.remove();
    }

    public static HardwareAccess current() {
        return CURRENT.get();
    }
}
