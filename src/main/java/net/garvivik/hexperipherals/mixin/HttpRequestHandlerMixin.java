/*
 * Adds up the download size from the handler's responseHeaders field, read by reflection, and the
 * readable bytes of responseBody, then asks HttpAccess to bill it. On refusal, fail() reports
 * no_energy through the request's invoked failure method, falling back to queueing an http_failure
 * event, and sendResponse is skipped. The field lookup and header-size helpers mirror those in
 * HttpRequestMixin.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.core.apis.http.request.HttpRequest;

import io.netty.buffer.CompositeByteBuf;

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
 * Bills the response headers and body before {@code sendResponse} hands them to
 * the computer; an unpaid download fails the request with {@code no_energy}.
 * The response headers are read reflectively.
 */
@Mixin(targets = "dan200.computercraft.core.apis.http.request.HttpRequestHandler", remap = false)
public class HttpRequestHandlerMixin {
    @Shadow @Final private HttpRequest request;
    @Shadow private CompositeByteBuf responseBody;

    @Inject(method = "sendResponse", at = @At("HEAD"), cancellable = true)
    private void hexperipherals$billDownload(CallbackInfo callback) {
        // A null header field or body counts as zero; one header Content-Type with value text/html
        // adds 12 + 9 + 1 = 22, so with a 100-byte body the bill is 122.
        long bytes = headerSize(field("responseHeaders")) + (responseBody == null ? 0 : responseBody.readableBytes());
        if (!HttpAccess.billDownload(request.environment().getComputerID(), bytes)) {
            fail(request, "no_energy");
            callback.cancel();
        }
    }

    private static void fail(HttpRequest request, String reason) {
        HttpRequestAccess access = (HttpRequestAccess) request;
        try {
            // The cast works because HttpRequest carries the HttpRequestAccess interface once that
            // mixin is applied.
            access.hexperipherals$failure(reason);
        } catch (Throwable throwable) {
            HexPeripherals.LOGGER.error("HttpRequest.failure invoker failed; queueing http_failure", throwable);
            try {
                // If failure cannot be invoked, an http_failure event with the request's address
                // and reason is queued directly so the Lua program still hears of it; an error
                // here is only logged.
                request.environment().queueEvent("http_failure", new Object[]{ access.hexperipherals$address(), reason });
            } catch (Throwable eventThrowable) {
                HexPeripherals.LOGGER.error("Could not queue http_failure after unpaid download", eventThrowable);
            }
        }
    }

    /**
     * Walks from the runtime class up through its superclasses, stopping before Object, and
     * returns the first declared field with that name; if none is found, it returns null, which
     * headerSize counts as zero.
     */
    private Object field(String name) {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(this);
            }
            catch (ReflectiveOperationException ignored) { }
        }
        return null;
    }

    private static long headerSize(Object headers) {
        if (headers == null) return 0;
        try {
            long size = 0;
            // A non-iterable header object throws ClassCastException and, like any reflective
            // failure, makes the whole size 0, even if some entries were already counted.
            for (Object header : (Iterable<?>) headers) {
                // A Map.Entry is read through the interface: its runtime class is often not public.
                Class<?> type = header instanceof Map.Entry ? Map.Entry.class : header.getClass();
                Object key = type.getMethod("getKey").invoke(header);
                Object value = type.getMethod("getValue").invoke(header);
                size += key == null ? 0 : key.toString().length();
                // Each value costs one more than its text length; key Host with value a.b adds 4 +
                // 4 = 8.
                size += value == null ? 0 : value.toString().length() + 1;
            }
            return size;
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return 0;
        }
    }
}
