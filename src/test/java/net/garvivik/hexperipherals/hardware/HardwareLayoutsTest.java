/*
 * Checks the slot plans from HardwareLayouts for every chassis kind and tier: the slot counts and
 * GUI family come from a table, and then each layout's slots must come grouped by kind and fit
 * inside the screen without overlapping.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class HardwareLayoutsTest {
    /** CPU, RAM, HDD and bay slots per chassis, basic then advanced, and the screen family. */
    @Test
    void slotCountsPerChassisAndTier() {
        // Each row holds the chassis, then "cpu ram hdd bay" counts for BASIC and for ADVANCED,
        // then the family; for example SERVER goes from 1 CPU, 4 RAM and 2 HDD to 2, 8 and 4.
        Object[][] table = {
                {ChassisKind.PC, "1 2 1 0", "1 4 2 0", GuiFamily.COMPUTER},
                {ChassisKind.SERVER, "1 4 2 0", "2 8 4 0", GuiFamily.COMPUTER},
                {ChassisKind.MAINFRAME, "1 6 1 0", "2 12 2 0", GuiFamily.COMPUTER},
                {ChassisKind.ROUTER, "1 1 0 0", "1 2 0 0", GuiFamily.COMPUTER},
                {ChassisKind.TABLET, "1 1 0 0", "1 2 0 0", GuiFamily.HANDHELD},
                {ChassisKind.PHONE, "1 1 0 0", "1 1 0 0", GuiFamily.HANDHELD},
                {ChassisKind.TURTLE, "1 1 1 0", "1 2 1 0", GuiFamily.TURTLE},
                {ChassisKind.SERVER_RACK, "0 0 0 4", "0 0 0 8", GuiFamily.RACK},
                {ChassisKind.RACK_SERVER, "1 2 0 0", "1 4 0 0", GuiFamily.COMPUTER},
                {ChassisKind.RACK_DRIVE_STORE, "0 0 4 0", "0 0 8 0", GuiFamily.RACK}};
        for (Object[] row : table) {
            for (ChassisTier tier : ChassisTier.values()) {
                // Only ADVANCED reads the second column; every other tier is checked against the
                // basic counts.
                String want = (String) row[tier == ChassisTier.ADVANCED ? 2 : 1];
                SlotLayout layout = HardwareLayouts.layout((ChassisKind) row[0], tier);
                String got = layout.cpuSlots() + " " + layout.ramSlots() + " " + layout.hddSlots() + " " + layout.baySlots();
                assertEquals(want, got, row[0] + " " + tier);
                assertEquals(row[3], layout.family());
                assertEquals(row[0], layout.chassis());
            }
        }
    }

    /** CPUs, then RAM, then HDDs, each slot inside the screen above the player inventory, none overlapping. */
    @Test
    void slotsOrderedAndLaidOutWithoutOverlap() {
        for (ChassisKind kind : ChassisKind.values()) {
            for (ChassisTier tier : ChassisTier.values()) {
                SlotLayout layout = HardwareLayouts.layout(kind, tier);
                List<SlotSpec> slots = layout.slots();
                for (int i = 0; i < slots.size(); i++) {
                    SlotSpec a = slots.get(i);
                    // Kinds are compared by enum ordinal, so the list must follow the order in
                    // which the kinds are declared.
                    if (i > 0) assertTrue(slots.get(i - 1).kind().ordinal() <= a.kind().ordinal(), kind + " order");
                    // A slot is 18 square; its x must lie within the family width, and its y must
                    // run from 18 down to where the player inventory starts.
                    assertTrue(a.x() >= 0 && a.x() + 18 <= layout.family().width(), kind + " " + tier + " x " + a);
                    assertTrue(a.y() >= 18 && a.y() + 18 <= layout.family().playerInvY(), kind + " " + tier + " y " + a);
                    for (SlotSpec b : slots.subList(0, i)) {
                        // Two 18-square slots overlap only if both x and y differ by less than 18,
                        // so a gap of 18 on either axis is enough; for example 0,18 and 18,18 do
                        // not overlap.
                        assertTrue(Math.abs(a.x() - b.x()) >= 18 || Math.abs(a.y() - b.y()) >= 18, kind + " " + tier + " overlap");
                    }
                }
            }
        }
    }
}
