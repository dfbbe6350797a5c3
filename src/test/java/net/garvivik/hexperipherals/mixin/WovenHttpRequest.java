package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.core.apis.http.request.HttpRequest;
import java.lang.reflect.Field;

/**
 * Test helper: HttpRequestMixin as woven into a stand-in HttpRequest. Its shadow fields and the
 * {@code headers} it reads by name hold the request's, and {@code failure} is the request's own.
 * It lives in the mixin's package because the shadowed {@code failure} is package-private.
 */
public final class WovenHttpRequest extends HttpRequestMixin {
    private final HttpRequest request;
    private Object headers;

    public WovenHttpRequest(HttpRequest request) throws ReflectiveOperationException {
        this.request = request;
        for (String name : new String[]{"environment", "postBuffer", "headers"}) {
            Field to = (name.equals("headers") ? WovenHttpRequest.class : HttpRequestMixin.class).getDeclaredField(name);
            to.setAccessible(true);
            to.set(this, field(name).get(request));
        }
    }

    @Override
    void failure(String message) {
        try {
            var failure = HttpRequest.class.getDeclaredMethod("failure", String.class);
            failure.setAccessible(true);
            failure.invoke(request, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = HttpRequest.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
