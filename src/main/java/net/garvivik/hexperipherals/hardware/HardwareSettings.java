/*
 * Keeps the server's tunable hardware numbers, indexed by part tier and starting from
 * HardwareDefaults. apply replaces all of them, falling back to the defaults for any array that is
 * null or not exactly three long, and for a negative disk size. The getters look values up by
 * tier. Each field is volatile and is replaced as a whole rather than written in place, so another
 * thread reads either the old array or the new one.
 */
package net.garvivik.hexperipherals.hardware;

public final class HardwareSettings {
    /**
     * Each array starts as a clone so the fields never share HardwareDefaults' own arrays.
     */
    private static volatile double callCost = HardwareDefaults.CALL_COST;
    private static volatile double[] cpuCallBudget = HardwareDefaults.CPU_CALL_BUDGET.clone();
    private static volatile double[] cpuTimeslice = HardwareDefaults.CPU_TIMESLICE.clone();
    private static volatile int[] cpuComponents = HardwareDefaults.CPU_COMPONENTS.clone();
    private static volatile long[] ramBytes = HardwareDefaults.RAM_BYTES.clone();
    private static volatile long[] hddBytes = HardwareDefaults.HDD_BYTES.clone();
    private static volatile long diskBytes = HardwareDefaults.DISK_BYTES;

    private HardwareSettings() {
    }

    public static void apply(double callCost, double[] cpuCallBudget, double[] cpuTimeslice, int[] cpuComponents, long[] ramBytes, long[] hddBytes, long diskBytes) {
        // callCost is taken as given, with no range check, unlike diskBytes below.
        HardwareSettings.callCost = callCost;
        HardwareSettings.cpuCallBudget = copy(cpuCallBudget, HardwareDefaults.CPU_CALL_BUDGET);
        HardwareSettings.cpuTimeslice = copy(cpuTimeslice, HardwareDefaults.CPU_TIMESLICE);
        HardwareSettings.cpuComponents = copy(cpuComponents, HardwareDefaults.CPU_COMPONENTS);
        HardwareSettings.ramBytes = copy(ramBytes, HardwareDefaults.RAM_BYTES);
        HardwareSettings.hddBytes = copy(hddBytes, HardwareDefaults.HDD_BYTES);
        HardwareSettings.diskBytes = diskBytes >= 0L ? diskBytes : HardwareDefaults.DISK_BYTES;
    }

    public static double callCost() {
        return callCost;
    }

    public static double callBudget(PartTier tier) {
        // Tier numbers run from 1 to 3, so T1 reads index 0 and T3 reads index 2; copy guarantees
        // there are three entries.
        return cpuCallBudget[tier.number() - 1];
    }

    public static double timeslice(PartTier tier) {
        return cpuTimeslice[tier.number() - 1];
    }

    public static int components(PartTier tier) {
        return cpuComponents[tier.number() - 1];
    }

    public static long bytesFor(PartKind kind, PartTier tier) {
        int index = tier.number() - 1;
        return switch (kind) {
            case RAM -> ramBytes[index];
            case HDD -> hddBytes[index];
            // Disk capacity is a single value, the same for every tier.
            case DISK -> diskBytes;
            // Kinds without a byte size, such as CPU or the rack parts, report 0.
            default -> 0L;
        };
    }

    private static double[] copy(double[] values, double[] fallback) {
        // A wrong-length array, for example one with two entries, is discarded entirely rather
        // than partly applied. Cloning keeps later edits to the caller's array from reaching the
        // settings.
        return values != null && values.length == 3 ? values.clone() : fallback.clone();
    }

    private static int[] copy(int[] values, int[] fallback) {
        return values != null && values.length == 3 ? values.clone() : fallback.clone();
    }

    private static long[] copy(long[] values, long[] fallback) {
        return values != null && values.length == 3 ? values.clone() : fallback.clone();
    }
}
