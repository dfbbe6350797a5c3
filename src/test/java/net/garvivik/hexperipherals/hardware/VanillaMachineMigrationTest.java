/*
 * Checks how VanillaMachineMigration maps the ComputerCraft computer and turtle block ids to the
 * mod's own twins. It also checks the starter parts kit handed out per chassis and tier, and the
 * rule for when that kit is put back. targetOf and targetOfHex are each other's inverse for the
 * four mapped ids. The command computer has no twin.
 */
package net.garvivik.hexperipherals.hardware;

import static net.garvivik.hexperipherals.hardware.VanillaMachineMigration.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class VanillaMachineMigrationTest {

    @Test
    void ccMachinesMapToTheirHexTwins() {
        // Each mapped id round-trips through its hex block id, and a hex block is not convertible
        // again.
        for (String cc : List.of(CC_COMPUTER, CC_COMPUTER_ADVANCED, CC_TURTLE_NORMAL, CC_TURTLE_ADVANCED)) {
            Target target = targetOf(cc);
            assertEquals(target, targetOfHex(target.hexBlockId()));
            assertFalse(isConvertible(target.hexBlockId()));
        }
        assertEquals(new Target(HEX_TURTLE_ADVANCED, ChassisKind.TURTLE, ChassisTier.ADVANCED, PartTier.T2),
                targetOf(CC_TURTLE_ADVANCED));
        assertEquals(ChassisKind.PC, targetOf(CC_COMPUTER).kind());
        assertFalse(isConvertible(CC_COMPUTER_COMMAND));
        assertNull(targetOf(null));
        assertNull(targetOfHex(CC_COMPUTER));
    }

    @Test
    void kitFillsEveryPartSlotAtTheChassisTier() {
        // A kit holds one CPU, two RAM and one HDD, each at the chassis tier number: BASIC gives
        // _1 and ADVANCED gives _2.
        assertEquals(List.of("hexperipherals:cpu_1", "hexperipherals:ram_1", "hexperipherals:ram_1", "hexperipherals:hdd_1"),
                kitItemIds(ChassisKind.PC, ChassisTier.BASIC));
        assertEquals(List.of("hexperipherals:cpu_2", "hexperipherals:ram_2", "hexperipherals:ram_2", "hexperipherals:hdd_2"),
                kitItemIds(ChassisKind.TURTLE, ChassisTier.ADVANCED));
        // A server rack gets an empty kit.
        assertEquals(List.of(), kitItemIds(ChassisKind.SERVER_RACK, ChassisTier.ADVANCED));
        // A null chassis tier falls back to part tier T1.
        assertEquals(PartTier.T1, partTier(null));
    }

    @Test
    void kitIsRestoredOnlyIntoEmptyMachinesThatNeverHadHardware() {
        // With the first two arguments true, the kit is restored whatever the others are, even
        // with a last argument of -1.
        assertTrue(shouldRestoreKit(true, true, true, true, -1));
        // With the second argument false, restoring needs the first true, the third and fourth
        // false and the last equal to 0. Each case below breaks exactly one of those.
        assertTrue(shouldRestoreKit(true, false, false, false, 0));
        assertFalse(shouldRestoreKit(false, true, false, false, 0));
        assertFalse(shouldRestoreKit(true, false, true, false, 0));
        assertFalse(shouldRestoreKit(true, false, false, true, 0));
        assertFalse(shouldRestoreKit(true, false, false, false, -1));
    }
}
