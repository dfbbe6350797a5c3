/*
 * Checks how HardwareProfile.compile folds a chassis kind, a chassis tier and a list of installed
 * parts into one profile record. Each CPU adds the CPU table values at index tier-1, and each RAM
 * adds RAM_BYTES at that index. A null entry in the list is skipped. Booting needs a CPU and RAM,
 * while an HDD is optional.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class HardwareProfileTest {
    /**
     * Builds a part from a kind and a plain tier number through PartTier.of.
     */
    private static InstalledPart part(PartKind kind, int tier) {
        return new InstalledPart(kind, PartTier.of(tier));
    }

    @Test
    void compileSumsPartsAndBootsOnCpuWithRam() {
        // The list holds a null entry. The CPUs at tiers 1 and 3 read indexes 0 and 2 of the CPU
        // tables, and the two tier-2 RAM parts read RAM_BYTES[1] twice.
        List<InstalledPart> parts = Arrays.asList(part(PartKind.CPU, 1), null, part(PartKind.CPU, 3), part(PartKind.RAM, 2),
                part(PartKind.RAM, 2), part(PartKind.HDD, 1), part(PartKind.DISK, 1), part(PartKind.RACK_SERVER, 2));
        HardwareProfile p = HardwareProfile.compile(ChassisKind.SERVER, ChassisTier.ADVANCED, parts);
        assertEquals(new HardwareProfile(ChassisKind.SERVER, ChassisTier.ADVANCED, 2, 3,
                HardwareDefaults.CPU_CALL_BUDGET[0] + HardwareDefaults.CPU_CALL_BUDGET[2],
                HardwareDefaults.CPU_TIMESLICE[0] + HardwareDefaults.CPU_TIMESLICE[2],
                HardwareDefaults.CPU_COMPONENTS[0] + HardwareDefaults.CPU_COMPONENTS[2],
                2 * HardwareDefaults.RAM_BYTES[1], HardwareDefaults.HDD_BYTES[0], 1, true), p);

        // This is a mutable copy so that RAM can be added at the end, which List.of would not
        // allow.
        List<InstalledPart> noRam = new ArrayList<>(List.of(part(PartKind.CPU, 2), part(PartKind.HDD, 3)));
        assertFalse(HardwareProfile.compile(ChassisKind.PC, ChassisTier.BASIC, noRam).canBoot());
        List<InstalledPart> noCpu = List.of(part(PartKind.RAM, 1), part(PartKind.HDD, 1));
        // With no CPU, the CPU tier and the call budget both compile to zero.
        HardwareProfile off = HardwareProfile.compile(ChassisKind.PC, ChassisTier.BASIC, noCpu);
        assertFalse(off.canBoot());
        assertEquals(0, off.maxCpuTier());
        assertEquals(0.0, off.callBudget());
        noRam.add(part(PartKind.RAM, 1));
        // The same CPU-plus-HDD list now boots once RAM is added.
        assertTrue(HardwareProfile.compile(ChassisKind.PC, ChassisTier.BASIC, noRam).canBoot(), "HDD not needed, RAM is");
    }
}
