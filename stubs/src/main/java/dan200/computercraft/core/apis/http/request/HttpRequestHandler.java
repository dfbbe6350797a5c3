// Stand-in for ComputerCraft's dan200.computercraft.core.apis.http.request.HttpRequestHandler.
package dan200.computercraft.core.apis.http.request;

import io.netty.buffer.CompositeByteBuf;
import io.netty.buffer.Unpooled;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Holds a response as it arrived and hands it to the computer. */
public final class HttpRequestHandler {
    private final HttpRequest request;
    private final int responseCode;
    private final List<Map.Entry<String, String>> responseHeaders = new ArrayList<>();
    private CompositeByteBuf responseBody;

    HttpRequestHandler(HttpRequest request, HttpResponse<byte[]> response) {
        this.request = request;
        this.responseCode = response.statusCode();
        response.headers().map().forEach((key, values) -> values.forEach(value -> responseHeaders.add(Map.entry(key, value))));
        responseBody = Unpooled.compositeBuffer();
        responseBody.addComponent(true, Unpooled.wrappedBuffer(response.body()));
    }

    /** Queues http_success(url, handle), or http_failure(url, reason, handle) for an error status. */
    void sendResponse() {
        byte[] body = new byte[responseBody.readableBytes()];
        responseBody.readBytes(body);
        // The handle gets only the body and code, not the collected headers, unlike
        // ComputerCraft's, which also offers getResponseHeaders.
        HttpResponseHandle handle = new HttpResponseHandle(body, responseCode);
        if (responseCode >= 400) {
            request.environment().queueEvent("http_failure", request.address(), "HTTP " + responseCode, handle);
        } else {
            request.environment().queueEvent("http_success", request.address(), handle);
        }
    }
}
