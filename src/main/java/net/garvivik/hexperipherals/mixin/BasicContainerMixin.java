package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.shared.container.BasicContainer;
import dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlockEntity;

import net.garvivik.hexperipherals.hardware.FloppyConverter;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Converts floppies as they are put into a slot of a disk drive; other
 * containers are left untouched.
 */
@Mixin(value = BasicContainer.class, remap = false)
public interface BasicContainerMixin {
    /**
     * Rewrites the argument before setItem stores it, so a drive slot only ever holds the
     * converted stack.
     */
    @ModifyVariable(method = "setItem", at = @At("HEAD"), argsOnly = true)
    default ItemStack hexperipherals$convertFloppy(ItemStack stack) {
        // This runs for every BasicContainer. Anything other than a disk drive gets the stack back
        // unchanged.
        if (!((Object) this instanceof DiskDriveBlockEntity)) return stack;
        return FloppyConverter.convert(stack);
    }
}
