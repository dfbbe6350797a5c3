// Stand-in for ComputerCraft's dan200.computercraft.core.apis.http.request.HttpRequest.
package dan200.computercraft.core.apis.http.request;

import dan200.computercraft.core.apis.IAPIEnvironment;
import dan200.computercraft.core.vendor.io.netty.handler.codec.http.HttpMethod;
import io.netty.buffer.ByteBuf;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** One HTTP request of a computer, sent with the JDK's HTTP client off the computer's thread. */
public class HttpRequest {
    /**
     * Redirects are always followed and no timeout is set here; ComputerCraft lets a request turn
     * redirects off and applies a timeout.
     */
    static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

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

    String address() {
        return address;
    }

    /** Starts the request; http_success or http_failure is queued when it ends. */
    public void request(URI uri, HttpMethod method) {
        CompletableFuture.runAsync(() -> doRequest(uri, method));
    }

    private void doRequest(URI uri, HttpMethod method) {
        byte[] body = new byte[postBuffer.readableBytes()];
        postBuffer.getBytes(postBuffer.readerIndex(), body);
        var builder = java.net.http.HttpRequest.newBuilder(uri).method(method.name(), body.length == 0
                ? java.net.http.HttpRequest.BodyPublishers.noBody() : java.net.http.HttpRequest.BodyPublishers.ofByteArray(body));
        for (Map.Entry<String, String> header : headers) builder.header(header.getKey(), header.getValue());
        try {
            new HttpRequestHandler(this, CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray())).sendResponse();
        } catch (IOException | IllegalArgumentException e) {
            // Every failure reads "Could not connect" here, where ComputerCraft reports more
            // specific reasons.
            failure("Could not connect");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failure("Could not connect");
        }
    }

    /** Fails the request: queues http_failure with the address and message. */
    void failure(String message) {
        environment.queueEvent("http_failure", address, message);
    }
}
