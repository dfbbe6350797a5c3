/*
 * Adds a canPlaceItem method to the disk drive block entity. It refuses any stack whose item is a
 * HexHddItem and accepts every other stack in any slot.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlockEntity;

import net.garvivik.hexperipherals.item.HexHddItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(DiskDriveBlockEntity.class)
public class DiskDriveBlockEntityMixin {

    /** Keeps hard drive items out of the disk drive. */
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return !(stack.getItem() instanceof HexHddItem);
    }
}
