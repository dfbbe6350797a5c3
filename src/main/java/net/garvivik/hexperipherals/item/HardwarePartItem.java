/*
 * Base item for hardware parts: each instance carries a part kind and tier, fixed at construction,
 * that other code reads through kind() and tier().
 */
package net.garvivik.hexperipherals.item;

import net.garvivik.hexperipherals.hardware.PartKind;
import net.garvivik.hexperipherals.hardware.PartTier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class HardwarePartItem extends Item {
    private final PartKind kind;
    private final PartTier tier;

    public HardwarePartItem(Properties properties, PartKind kind, PartTier tier) {
        super(properties);
        this.kind = kind;
        this.tier = tier;
    }

    public PartKind kind() {
        return kind;
    }

    public PartTier tier() {
        return tier;
    }

    /**
     * Returns null, not a fallback, when the stack holds any other item; disks, drives and modules
     * all match because they subclass this.
     */
    public static HardwarePartItem of(ItemStack stack) {
        return stack.getItem() instanceof HardwarePartItem part ? part : null;
    }
}
