/*
 * After ScannerPeripheral.scan returns, asks NoteScanHooks for a certificate string for this
 * scanner. When both the certificate and the scan result are non-null, the return value is
 * replaced by a two-element array of the original result followed by the certificate.
 */
package net.garvivik.hexperipherals.mixin.cp;

import net.garvivik.hexperipherals.lua.NoteScanHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "me.alexdevs.classicPeripherals.peripherals.scanner.ScannerPeripheral", remap = false)
public class ScannerPeripheralMixin {

    @Inject(method = "scan", at = @At("RETURN"), cancellable = true)
    private void hexperipherals$cert(CallbackInfoReturnable<Object> cir) {
        String cert = NoteScanHooks.certForScanner(this);

        // A null certificate or a null scan result leaves the return value exactly as scan
        // produced it.
        if (cert != null && cir.getReturnValue() != null) {
            cir.setReturnValue(new Object[]{cir.getReturnValue(), cert});
        }
    }
}
