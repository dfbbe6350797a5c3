// Stand-in for ComputerCraft's dan200.computercraft.core.apis.http.request.HttpRequest.
package dan200.computercraft.core.apis.http.request;

import dan200.computercraft.core.apis.IAPIEnvironment;
import io.netty.buffer.ByteBuf;
import java.util.Map;

/** An HTTP request's state as the host keeps it; nothing is sent. */
public class HttpRequest {
    private final IAPIEnvironment environment;
    private final String address;
    private final ByteBuf postBuffer;
    private final Iterable<Map.Entry<String, String>> headers;

    public HttpRequest(IAPIEnvironment environment, String address, ByteBuf postBuffer, Iterable<Map.Entry<String, String>> headers) {
        this.environment = environment;
        this.address = address;
        this.postBuffer = postBuffer;
        this.headers = headers;
    }

    public IAPIEnvironment environment() {
        return environment;
    }

    /** Fails the request: queues http_failure with the address and message. */
    void failure(String message) {
        environment.queueEvent("http_failure", address, message);
    }
}
