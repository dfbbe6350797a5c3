/*
 * Rack module item that maps a chassis kind and tier onto a hardware part. Drive-store chassis
 * become RACK_DRIVE_STORE parts and every other kind a RACK_SERVER part, while ADVANCED maps to T2
 * and any other tier to T1. The slot layout is looked up from the stored chassis pair, not from
 * the derived part tier.
 */
package net.garvivik.hexperipherals.item;

import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.HardwareLayouts;
import net.garvivik.hexperipherals.hardware.PartKind;
import net.garvivik.hexperipherals.hardware.PartTier;
import net.garvivik.hexperipherals.hardware.SlotLayout;
import net.minecraft.world.item.ItemStack;

public final class HexModuleItem extends HardwarePartItem {
    private final ChassisKind chassisKind;
    private final ChassisTier chassisTier;

    public HexModuleItem(Properties properties, ChassisKind chassisKind, ChassisTier chassisTier) {
        super(properties.stacksTo(1), chassisKind == ChassisKind.RACK_DRIVE_STORE ? PartKind.RACK_DRIVE_STORE : PartKind.RACK_SERVER, chassisTier == ChassisTier.ADVANCED ? PartTier.T2 : PartTier.T1);
        this.chassisKind = chassisKind;
        this.chassisTier = chassisTier;
    }

    public ChassisKind chassisKind() {
        return chassisKind;
    }

    public ChassisTier chassisTier() {
        return chassisTier;
    }

    public SlotLayout layout() {
        return HardwareLayouts.layout(chassisKind, chassisTier);
    }

    /**
     * Returns null for anything that is not a module, including other hardware parts.
     */
    public static HexModuleItem of(ItemStack stack) {
        return stack.getItem() instanceof HexModuleItem module ? module : null;
    }
}
