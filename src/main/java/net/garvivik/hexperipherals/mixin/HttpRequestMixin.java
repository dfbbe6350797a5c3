/*
 * Hooks doRequest at its head and adds up the size of the reflected headers field and the readable
 * bytes of postBuffer. It then asks HttpAccess to bill that upload to the environment's computer.
 * A refusal, or any exception while summing or billing, calls the shadowed failure with no_energy
 * and cancels doRequest, so the request is not sent.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.core.apis.IAPIEnvironment;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Field;
import java.util.Map;

import net.garvivik.hexperipherals.HexPeripherals;
import net.garvivik.hexperipherals.http.HttpAccess;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bills the request headers and body before the request is sent; an unpaid or
 * failed billing fails the request with {@code no_energy}.
 */
@Mixin(targets = "dan200.computercraft.core.apis.http.request.HttpRequest", remap = false)
public abstract class HttpRequestMixin {
    @Shadow @Final private IAPIEnvironment environment;
    @Shadow @Final private ByteBuf postBuffer;
    @Shadow abstract void failure(String message);

    /**
     * The full descriptor selects the doRequest overload that takes a URI and the vendored netty
     * HttpMethod.
     */
    @Inject(method = "doRequest(Ljava/net/URI;Ldan200/computercraft/core/vendor/io/netty/handler/codec/http/HttpMethod;)V", at = @At("HEAD"), cancellable = true)
    private void hexperipherals$billUpload(CallbackInfo callback) {
        try {
            Object headers = headerField();
            long bytes = headerSize(headers) + (postBuffer == null ? 0 : postBuffer.readableBytes());
            if (!HttpAccess.billUpload(environment.getComputerID(), bytes)) {
                failure("no_energy");
                callback.cancel();
            }
        }
        catch (Throwable throwable) {
            // A billing error is logged and then treated like an unpaid bill, so the request fails
            // rather than being sent without a charge.
            HexPeripherals.LOGGER.error("HTTP upload billing failed", throwable);
            failure("no_energy");
            callback.cancel();
        }
    }

    /**
     * Takes the first field named headers found from the runtime class upward, stopping before
     * Object; if none is found, it returns null and no header bytes are billed.
     */
    private Object headerField() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("headers");
                field.setAccessible(true);
                return field.get(this);
            } catch (ReflectiveOperationException ignored) { }
        }
        return null;
    }

    private static long headerSize(Object headers) {
        if (headers == null) return 0;
        try {
            long size = 0;
            // A non-iterable headers object or a reflection failure gives 0 for all headers, not a
            // partial count.
            for (Object header : (Iterable<?>) headers) {
                // A Map.Entry is read through the interface: its runtime class is often not public.
                Class<?> type = header instanceof Map.Entry ? Map.Entry.class : header.getClass();
                Object key = type.getMethod("getKey").invoke(header);
                Object value = type.getMethod("getValue").invoke(header);
                size += key == null ? 0 : key.toString().length();
                size += value == null ? 0 : value.toString().length() + 1;
            }
            return size;
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return 0;
        }
    }
}
