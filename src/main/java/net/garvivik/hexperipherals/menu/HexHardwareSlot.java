/*
 * A Slot that keeps the slot kind and chassis it was built with and passes placement checks to
 * SlotRules, so manual placement and the menu's shift-click obey the same rules. The static
 * mayPlace checks a part kind against a slot kind without needing a stack or a chassis.
 */
package net.garvivik.hexperipherals.menu;

import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.PartKind;
import net.garvivik.hexperipherals.hardware.SlotKind;
import net.garvivik.hexperipherals.hardware.SlotRules;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class HexHardwareSlot extends Slot {
    private final SlotKind kind;
    private final ChassisKind chassis;

    public HexHardwareSlot(Container container, int slot, int x, int y, SlotKind kind, ChassisKind chassis) {
        super(container, slot, x, y);
        this.kind = kind;
        this.chassis = chassis;
    }

    public SlotKind kind() {
        return kind;
    }

    public ChassisKind chassis() {
        return chassis;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return SlotRules.accepts(kind, chassis, stack);
    }

    public static boolean mayPlace(SlotKind kind, PartKind part) {
        return SlotRules.accepts(kind, part);
    }
}
