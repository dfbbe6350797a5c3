package net.garvivik.hexperipherals.hardware;

/** Decides which floppies convert to the HexPeripherals tier-1 disk. */
public final class FloppyConversion {
    private FloppyConversion() {}

    /** Whether {@code itemId} is the stock CC floppy that converts to the Hex disk item. */
    public static boolean isConvertibleFloppy(String itemId) {
        return HardwareDefaults.CC_FLOPPY_ID.equals(itemId);
    }

    /** The HexPeripherals item a convertible floppy becomes. */
    public static String hexDiskT1Id() {
        return HardwareDefaults.HEX_DISK_T1_ID;
    }

    /** Whether the data on {@code diskId} (a CC:T disk id) should be kept on conversion. */
    public static boolean shouldKeepFiles(Integer diskId) {
        // Null or negative means no data to keep. Id 0 counts as valid.
        return diskId != null && diskId >= 0;
    }
}
