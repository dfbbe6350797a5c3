/*
 * Condenses a chassis and its installed parts into the numbers that govern a computer: CPU count
 * and highest CPU tier, summed call budget, timeslice and component cap, and total RAM and HDD
 * bytes. compile reads the per-tier values from HardwareSettings, so a profile reflects the
 * settings in force when it was compiled.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.List;

public record HardwareProfile(
        ChassisKind kind,
        ChassisTier chassisTier,
        int cpuCount,
        int maxCpuTier,
        double callBudget,
        double timesliceFraction,
        int componentCap,
        long ramBytes,
        long hddBytes,
        int hddCount,
        boolean canBoot
) {
    public static HardwareProfile compile(ChassisKind kind, ChassisTier chassisTier, List<InstalledPart> parts) {
        int cpuCount = 0;
        int maxCpuTier = 0;
        double callBudget = 0.0;
        double timeslice = 0.0;
        int components = 0;
        long ramBytes = 0L;
        long hddBytes = 0L;
        int hddCount = 0;
        for (InstalledPart part : parts) {
            // Null entries in the part list are skipped and add nothing.
            if (part == null) {
                continue;
            }
            // Only CPU, RAM and HDD parts contribute; any other kind passes through the switch
            // without effect.
            switch (part.kind()) {
                case CPU -> {
                    cpuCount++;
                    // Tier is a maximum, not a sum. A T1 and a T3 CPU give maxCpuTier 3, while
                    // their call budgets, timeslices and component caps add together.
                    maxCpuTier = Math.max(maxCpuTier, part.tier().number());
                    callBudget += HardwareSettings.callBudget(part.tier());
                    timeslice += HardwareSettings.timeslice(part.tier());
                    components += HardwareSettings.components(part.tier());
                }
                case RAM -> ramBytes += HardwareSettings.bytesFor(PartKind.RAM, part.tier());
                case HDD -> {
                    hddCount++;
                    hddBytes += HardwareSettings.bytesFor(PartKind.HDD, part.tier());
                }
            }
        }
        // Booting needs at least one CPU and nonzero RAM, but no drive, so a profile with hddCount
        // 0 can still boot.
        boolean canBoot = cpuCount > 0 && ramBytes > 0L;
        return new HardwareProfile(kind, chassisTier, cpuCount, maxCpuTier, callBudget, timeslice, components, ramBytes, hddBytes, hddCount, canBoot);
    }
}
