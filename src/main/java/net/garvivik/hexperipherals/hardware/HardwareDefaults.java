/*
 * Fixed hardware numbers per part tier: CPU call budget, timeslice and component count, plus RAM
 * and HDD byte sizes. Each per-tier array holds three entries, and the accessors index them with
 * the tier number minus one. Floppy disks get a single size whatever their tier.
 */
package net.garvivik.hexperipherals.hardware;

public final class HardwareDefaults {
    private HardwareDefaults() {
    }

    public static final double CALL_COST = 0.25;

    public static final double[] CPU_CALL_BUDGET = {0.5, 1.0, 1.25};
    public static final double[] CPU_TIMESLICE = {0.25, 0.5, 1.0};
    public static final int[] CPU_COMPONENTS = {8, 8, 8};

    public static final long[] RAM_BYTES = {
            192 * 1024L,
            384 * 1024L,
            768 * 1024L,
    };

    public static final long[] HDD_BYTES = {
            512 * 1024L,
            1024 * 1024L,
            2048 * 1024L,
    };

    public static final long DISK_BYTES = 128_000L;

    public static final String CC_FLOPPY_ID = "computercraft:disk";
    public static final String HEX_DISK_T1_ID = "hexperipherals:disk_1";

    /**
     * Tier number 1 maps to index 0, so tiers must number 1 to 3. For example, RAM at tier 2 gives
     * 384 * 1024 = 393216 bytes. DISK ignores the tier, and every other kind gets 0.
     */
    public static long bytesFor(PartKind kind, PartTier tier) {
        int i = tier.number() - 1;
        return switch (kind) {
            case RAM -> RAM_BYTES[i];
            case HDD -> HDD_BYTES[i];
            case DISK -> DISK_BYTES;
            default -> 0L;
        };
    }

    public static double callBudget(PartTier tier) {
        return CPU_CALL_BUDGET[tier.number() - 1];
    }

    public static double timeslice(PartTier tier) {
        return CPU_TIMESLICE[tier.number() - 1];
    }

    public static int components(PartTier tier) {
        return CPU_COMPONENTS[tier.number() - 1];
    }
}
