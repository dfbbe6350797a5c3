/*
 * After PrinterBlockEntity.outputPage returns true, the printer block entity is passed to
 * NoteScanHooks.afterPrint. A false or null result does nothing.
 */
package net.garvivik.hexperipherals.mixin;

import net.garvivik.hexperipherals.lua.NoteScanHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity", remap = false)
public class PrinterBlockEntityMixin {

    @Inject(method = "outputPage", at = @At("RETURN"))
    private void hexperipherals$certifiedCopy(CallbackInfoReturnable<Boolean> cir) {
        // Boolean.TRUE.equals treats a null return value as false instead of failing on unboxing.
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            NoteScanHooks.afterPrint(this);
        }
    }
}
