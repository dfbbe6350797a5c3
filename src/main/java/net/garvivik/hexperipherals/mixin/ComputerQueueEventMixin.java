package net.garvivik.hexperipherals.mixin;

import java.nio.ByteBuffer;

import net.garvivik.hexperipherals.http.HttpAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dan200.computercraft.core.computer.Computer", remap = false)
public abstract class ComputerQueueEventMixin {
    @Shadow public abstract int getID();
    @Shadow public abstract void queueEvent(String event, Object[] args);

    /**
     * Bills each incoming websocket message before it is queued. If payment fails, the message is
     * dropped and websocket_closed with reason no_energy is queued in its place.
     */
    @Inject(method = "queueEvent", at = @At("HEAD"), cancellable = true)
    private void hexperipherals$billWebsocketReceive(String event, Object[] args, CallbackInfo callback) {
        if (!"websocket_message".equals(event)) return;
        long payload = payloadBytes(args);
        if (!HttpAccess.billReceive(getID(), payload)) {
            callback.cancel();
            Object address = args != null && args.length > 0 ? args[0] : "";
            // This nested queueEvent passes the HEAD check because its event name is not
            // websocket_message. The address is args[0], or "" if absent.
            queueEvent("websocket_closed", new Object[]{ address, "no_energy" });
        }
    }

    private static long payloadBytes(Object[] args) {
        // The message is args[1]. For example, "hello" bills 5. Missing arguments or other types
        // bill 0.
        if (args == null || args.length < 2) return 0;
        Object message = args[1];
        if (message instanceof String string) return string.length();
        if (message instanceof byte[] bytes) return bytes.length;
        if (message instanceof ByteBuffer buffer) return buffer.remaining();
        return 0;
    }
}
