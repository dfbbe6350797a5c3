/*
 * Runs at the head of WebsocketHandle.send and bills the outgoing payload's byte count to the
 * sending computer's ID through HttpAccess.billPayloadSendOrThrow. A LuaException thrown there
 * propagates out of send before the original body runs, so that message is not sent.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.api.lua.Coerced;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.apis.IAPIEnvironment;

import java.nio.ByteBuffer;
import java.util.Optional;

import net.garvivik.hexperipherals.http.HttpAccess;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dan200.computercraft.core.apis.http.websocket.WebsocketHandle", remap = false)
public class WebsocketHandleMixin {

    /**
     * Shadow of the handle's environment, used only to read the computer ID.
     */
    @Shadow @Final
    private IAPIEnvironment environment;

    @Inject(method = "send", at = @At("HEAD"))
    private void hexperipherals$billSend(Coerced<?> message, Optional<Boolean> binary, CallbackInfo ci)
            throws LuaException {
        // Only a ByteBuffer payload is measured, as the bytes between its position and limit; a
        // 10-byte buffer at position 4 bills 6. Any other value is billed as 0.
        int remaining = message.value() instanceof ByteBuffer buf ? buf.remaining() : 0;

        HttpAccess.billPayloadSendOrThrow(environment.getComputerID(), remaining);
    }
}
