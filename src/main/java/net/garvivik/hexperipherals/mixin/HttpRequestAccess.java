package net.garvivik.hexperipherals.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Access to {@code HttpRequest.failure(String)} and the request's address.
 */
@Mixin(targets = "dan200.computercraft.core.apis.http.request.HttpRequest", remap = false)
public interface HttpRequestAccess {
    /** Fails the request with the given message. */
    @Invoker("failure")
    void hexperipherals$failure(String code);

    /** The address of the request. */
    @Accessor("address")
    String hexperipherals$address();
}
