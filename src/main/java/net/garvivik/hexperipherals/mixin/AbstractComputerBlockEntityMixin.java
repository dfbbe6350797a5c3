/*
 * Hooks the computer block entity's load and component-application steps so that HardwareNbt can
 * adjust computerID after each one.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;

import net.garvivik.hexperipherals.hardware.HardwareNbt;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Picks the computer ID from saved data after loading, and keeps the existing
 * ID when implicit components are applied to the block entity.
 */
@Mixin(value = AbstractComputerBlockEntity.class, remap = false)
public abstract class AbstractComputerBlockEntityMixin {
    @Shadow private int computerID;

    /**
     * -1 means nothing is kept yet; the HEAD injection stores the id and the RETURN injection
     * reads it, so the two must run as a pair around the same call.
     */
    @Unique private int hexperipherals$keptComputerId = -1;

    @Inject(method = "loadServer", at = @At("RETURN"))
    private void hexperipherals$restoreComputerId(
        CompoundTag tag, HolderLookup.Provider registries, CallbackInfo callback
    ) {
        // Runs after loadServer has set computerID, so HardwareNbt sees the id the normal load
        // produced and can replace it with one taken from the saved tag.
        computerID = HardwareNbt.preferredComputerId(computerID, tag, -1);
    }

    @Inject(method = "applyImplicitComponents", at = @At("HEAD"))
    private void hexperipherals$keepComputerId(CallbackInfo callback) {
        hexperipherals$keptComputerId = computerID;
    }

    @Inject(method = "applyImplicitComponents", at = @At("RETURN"))
    private void hexperipherals$keepComputerIdAfterComponents(CallbackInfo callback) {
        // Hands both the id left after components were applied and the id saved at HEAD to
        // HardwareNbt.keepExistingId, which decides which one survives.
        computerID = HardwareNbt.keepExistingId(computerID, hexperipherals$keptComputerId);
    }
}
