/*
 * Checks SlotRules on three levels: slot kind against part kind, the same check narrowed by
 * chassis kind, and the item-stack form that goes through the parts tags. The stack form must
 * agree with the kind form for every registered hardware part item, in every slot of every
 * chassis.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.item.HardwarePartItem;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class SlotRulesTest extends ModTest {
    @Test
    void kindRulesPerSlotAndChassis() {
        for (SlotKind slot : SlotKind.values()) {
            for (PartKind part : PartKind.values()) {
                // The rule being checked is that RACK_BAY takes only the two rack part kinds, and
                // every other slot takes just the part kind with the same name.
                boolean rack = part == PartKind.RACK_SERVER || part == PartKind.RACK_DRIVE_STORE;
                assertEquals(slot == SlotKind.RACK_BAY ? rack : slot.name().equals(part.name()), SlotRules.accepts(slot, part), slot + " " + part);
            }
        }
        // These four chassis take RAM in their RAM slot but refuse an HDD.
        for (ChassisKind chassis : new ChassisKind[] {ChassisKind.ROUTER, ChassisKind.TABLET, ChassisKind.PHONE, ChassisKind.RACK_SERVER}) {
            assertTrue(SlotRules.accepts(SlotKind.RAM, chassis, PartKind.RAM));
            assertFalse(SlotRules.accepts(SlotKind.HDD, chassis, PartKind.HDD), chassis + " takes no HDD");
        }
        assertTrue(SlotRules.accepts(SlotKind.HDD, ChassisKind.TURTLE, PartKind.HDD));
        assertFalse(SlotRules.accepts(SlotKind.CPU, ChassisKind.RACK_DRIVE_STORE, PartKind.CPU));
        assertFalse(SlotRules.accepts(SlotKind.RACK_BAY, ChassisKind.PC, PartKind.RACK_SERVER));
        // A null slot is refused rather than throwing.
        assertFalse(SlotRules.accepts(null, ChassisKind.PC, PartKind.CPU));
        assertTrue(SlotRules.diskDriveAccepts(PartKind.DISK));
        assertFalse(SlotRules.diskDriveAccepts(PartKind.HDD));
    }

    /** The parts tags admit a registered part exactly where its kind is accepted. */
    @Test
    void tagsAgreeWithKindRules() {
        // Counts the part items found so the check can fail if the registry holds fewer than 14
        // and the loop would pass on almost nothing.
        int parts = 0;
        List<Item> items = new ArrayList<>();
        BuiltInRegistries.ITEM.forEach(items::add);
        for (Item item : items) {
            if (!(item instanceof HardwarePartItem part)) continue;
            parts++;
            for (SlotKind slot : SlotKind.values()) {
                for (ChassisKind chassis : ChassisKind.values()) {
                    // The left side decides by part kind and the right side by the stack's tags,
                    // so any disagreement between tags and kind rules fails here.
                    assertEquals(SlotRules.accepts(slot, chassis, part.kind()), SlotRules.accepts(slot, chassis, new ItemStack(item)),
                            item + " in " + slot + " of " + chassis);
                }
            }
        }
        assertTrue(parts >= 14);
        // An empty stack is refused even where a CPU would fit.
        assertFalse(SlotRules.accepts(SlotKind.CPU, ChassisKind.PC, ItemStack.EMPTY));
    }
}
