/*
 * Each injection runs at the head of an HTTP API method. On denial it sets the return value, which
 * cancels the original method, so the Lua caller gets false plus a reason string.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.apis.IAPIEnvironment;

import net.garvivik.hexperipherals.http.HttpAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gates the HTTP API calls on the computer having a modem, and for URL checks
 * and websockets also on the computer being able to pay for them.
 */
@Mixin(targets = "dan200.computercraft.core.apis.HTTPAPI", remap = false)
public class HttpApiMixin {
    @Shadow private IAPIEnvironment apiEnvironment;

    @Inject(method = "request", at = @At("HEAD"), cancellable = true)
    private void hexperipherals$gateRequest(IArguments args, CallbackInfoReturnable<Object[]> cir) {
        // requireModem returns null when allowed and otherwise a reason that goes straight back to
        // Lua; request is only checked for a modem here, with no billing step.
        String denied = HttpAccess.requireModem(apiEnvironment.getComputerID());
        if (denied != null) {
            cir.setReturnValue(new Object[]{ false, denied });
        }
    }

    @Inject(method = "checkURL", at = @At("HEAD"), cancellable = true)
    private void hexperipherals$gateCheckUrl(String url, CallbackInfoReturnable<Object[]> cir) {
        int id = apiEnvironment.getComputerID();
        String denied = HttpAccess.requireModem(id);
        if (denied != null) {
            cir.setReturnValue(new Object[]{ false, denied });
            return;
        }
        // Billing zero bytes serves as the payment check; if HttpAccess refuses it, Lua gets false
        // with no_energy.
        if (!HttpAccess.billUpload(id, 0L)) {
            cir.setReturnValue(new Object[]{ false, "no_energy" });
        }
    }

    @Inject(method = "websocket", at = @At("HEAD"), cancellable = true)
    private void hexperipherals$gateWebsocket(IArguments args, CallbackInfoReturnable<Object[]> cir)
        throws LuaException {
        int id = apiEnvironment.getComputerID();
        String denied = HttpAccess.requireModem(id);
        if (denied != null) {
            cir.setReturnValue(new Object[]{ false, denied });
            return;
        }
        // Because the modem check runs first, a computer without a modem reports that reason and
        // is never billed.
        if (!HttpAccess.billUpload(id, 0L)) {
            cir.setReturnValue(new Object[]{ false, "no_energy" });
        }
    }
}
