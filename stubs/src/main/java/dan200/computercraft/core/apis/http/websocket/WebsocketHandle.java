// Stand-in for ComputerCraft's dan200.computercraft.core.apis.http.websocket.WebsocketHandle.
package dan200.computercraft.core.apis.http.websocket;

import dan200.computercraft.api.lua.Coerced;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.core.apis.IAPIEnvironment;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

/**
 * A computer's websocket, through the JDK's websocket client. Events: websocket_success(url, handle),
 * websocket_failure(url, reason), websocket_message(url, message, binary), websocket_closed(url, reason, code).
 */
public final class WebsocketHandle {
    /**
     * There is no receive method here; ComputerCraft's handle also offers receive, which waits for
     * the next message.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private final IAPIEnvironment environment;
    private final String address;
    private volatile WebSocket socket;

    public WebsocketHandle(IAPIEnvironment environment, String address) {
        this.environment = environment;
        this.address = address;
    }

    public void connect(URI uri, List<Map.Entry<String, String>> headers) {
        // No address rules or connection limits apply here, unlike ComputerCraft, which checks
        // them before connecting.
        WebSocket.Builder builder = CLIENT.newWebSocketBuilder();
        headers.forEach(h -> builder.header(h.getKey(), h.getValue()));
        builder.buildAsync(uri, new WebSocket.Listener() {
            private final StringBuilder text = new StringBuilder();

            @Override
            public void onOpen(WebSocket webSocket) {
                socket = webSocket;
                environment.queueEvent("websocket_success", address, WebsocketHandle.this);
                webSocket.request(1);
            }

            @Override
            public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                return received(webSocket, data, last, false);
            }

            @Override
            public CompletionStage<?> onBinary(WebSocket webSocket, ByteBuffer data, boolean last) {
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                return received(webSocket, new String(bytes, StandardCharsets.ISO_8859_1), last, true);
            }

            /** A message may come in parts; the whole one is queued. */
            private CompletionStage<?> received(WebSocket webSocket, CharSequence data, boolean last, boolean binary) {
                text.append(data);
                if (last) {
                    environment.queueEvent("websocket_message", address, text.toString(), binary);
                    text.setLength(0);
                }
                webSocket.request(1);
                return null;
            }

            @Override
            public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
                socket = null;
                environment.queueEvent("websocket_closed", address, reason, statusCode);
                return null;
            }
        }).exceptionally(e -> {
            environment.queueEvent("websocket_failure", address, "Could not connect");
            return null;
        });
    }

    /** Sends a message, as text unless {@code binary} is true. */
    @LuaFunction
    public final void send(Coerced<ByteBuffer> message, Optional<Boolean> binary) throws LuaException {
        WebSocket open = socket;
        if (open == null) throw new LuaException("attempt to use a closed file");
        // Message size is not checked here; ComputerCraft rejects a message over its configured
        // websocket limit.
        ByteBuffer bytes = message.value().duplicate();
        if (binary.orElse(false)) {
            open.sendBinary(bytes, true).join();
        } else {
            byte[] chars = new byte[bytes.remaining()];
            bytes.get(chars);
            open.sendText(new String(chars, StandardCharsets.ISO_8859_1), true).join();
        }
    }

    @LuaFunction
    public final void close() {
        WebSocket open = socket;
        socket = null;
        if (open != null) open.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
    }
}
