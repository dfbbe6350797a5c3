/*
 * Decides whether a lone disk and dye may be combined and what colour results, comparing only the
 * low 24 RGB bits; an undyed disk, passed as null, counts as DEFAULT_RGB.
 */
package net.garvivik.hexperipherals.recipe;

/**
 * Validation and colour logic for disk dyeing, kept free of registry types.
 */
public final class DiskDye {
    public static final int DEFAULT_RGB = 0xF9FFFE;

    private DiskDye() {}

    public static boolean matches(int disks, int dyes, int others, Integer currentRgb, int dyeRgb) {
        return disks == 1 && dyes == 1 && others == 0 && canApply(currentRgb, dyeRgb);
    }

    public static boolean canApply(Integer currentRgb, int dyeRgb) {
        return rgb(currentRgb) != rgb(dyeRgb);
    }

    public static int color(int dyeRgb) {
        return rgb(dyeRgb);
    }

    public static int rgb(Integer value) {
        int raw = value == null ? DEFAULT_RGB : value;
        // Masking drops any alpha byte, e.g. 0xFF123456 becomes 0x123456.
        return raw & 0xFFFFFF;
    }
}
