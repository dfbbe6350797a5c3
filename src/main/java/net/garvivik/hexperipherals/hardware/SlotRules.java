/*
 * Placement rules for hardware parts. A part kind fits when the slot kind matches it and the
 * chassis allows it. The item-stack variant instead requires the stack to carry both the slot tag
 * and the chassis tag. Null arguments and empty stacks are rejected.
 */
package net.garvivik.hexperipherals.hardware;

import net.garvivik.hexperipherals.registry.HexTags;
import net.minecraft.world.item.ItemStack;

public final class SlotRules {
    private SlotRules() {
    }

    public static boolean accepts(SlotKind slot, PartKind part) {
        if (slot != null && part != null) {
            return switch (slot) {
                case CPU -> part == PartKind.CPU;
                case RAM -> part == PartKind.RAM;
                case HDD -> part == PartKind.HDD;
                case RACK_BAY -> part == PartKind.RACK_SERVER || part == PartKind.RACK_DRIVE_STORE;
            };
        } else {
            return false;
        }
    }

    public static boolean chassisAccepts(ChassisKind chassis, PartKind part) {
        if (chassis != null && part != null) {
            return switch (chassis) {
                // PC, SERVER, MAINFRAME and TURTLE take drives. RACK_SERVER, ROUTER, TABLET and
                // PHONE take only CPU and RAM. SERVER_RACK takes only rack modules, and
                // RACK_DRIVE_STORE takes only HDDs.
                case PC, SERVER, MAINFRAME, TURTLE -> part == PartKind.CPU || part == PartKind.RAM || part == PartKind.HDD;
                case RACK_SERVER, ROUTER, TABLET, PHONE -> part == PartKind.CPU || part == PartKind.RAM;
                case SERVER_RACK -> part == PartKind.RACK_SERVER || part == PartKind.RACK_DRIVE_STORE;
                case RACK_DRIVE_STORE -> part == PartKind.HDD;
            };
        } else {
            return false;
        }
    }

    public static boolean accepts(SlotKind slot, ChassisKind chassis, PartKind part) {
        // Both checks must pass, so an HDD in an HDD slot is still refused on a TABLET chassis.
        return accepts(slot, part) && chassisAccepts(chassis, part);
    }

    public static boolean accepts(SlotKind slot, ChassisKind chassis, ItemStack stack) {
        if (stack != null && !stack.isEmpty() && slot != null && chassis != null) {
            // This path uses only item tags and does not look at PartKind.
            return stack.is(HexTags.Items.slot(slot)) && stack.is(HexTags.Items.chassis(chassis));
        } else {
            return false;
        }
    }

    public static boolean diskDriveAccepts(PartKind part) {
        // Only DISK is accepted here; an HDD is not.
        return part == PartKind.DISK;
    }
}
