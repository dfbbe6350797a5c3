// Stand-in for ComputerCraft's dan200.computercraft.core.apis.HTTPAPI.
package dan200.computercraft.core.apis;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.core.apis.http.request.HttpRequest;
import dan200.computercraft.core.apis.http.websocket.WebsocketHandle;
import dan200.computercraft.core.vendor.io.netty.handler.codec.http.HttpMethod;
import io.netty.buffer.Unpooled;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The {@code http} API every computer gets. Each call starts its work off the computer's thread and returns at once;
 * the outcome arrives as an event: http_success / http_failure, http_check, websocket_success / websocket_failure.
 */
public class HTTPAPI implements ILuaAPI {
    private final IAPIEnvironment apiEnvironment;

    public HTTPAPI(IAPIEnvironment environment) {
        this.apiEnvironment = environment;
    }

    @Override
    public String[] getNames() {
        return new String[]{"http"};
    }

    /** request(url [, body [, headers]]) or request{url, body, headers, method}. */
    @LuaFunction
    public final Object[] request(IArguments args) throws LuaException {
        String address;
        Object body;
        Object headers;
        Object method = null;
        if (args.get(0) instanceof Map<?, ?> options) {
            address = String.valueOf(options.get("url"));
            body = options.get("body");
            headers = options.get("headers");
            // The table form's redirect and timeout options are ignored here, though ComputerCraft
            // reads both.
            method = options.get("method");
        } else {
            address = args.getString(0);
            body = args.optBytes(1).orElse(null);
            headers = args.optTable(2).orElse(null);
        }
        URI uri;
        try {
            // No configured address rules or request limits are checked here, unlike
            // ComputerCraft, which applies them before a request starts.
            uri = checkUri(address, Set.of("http", "https"));
        } catch (IllegalArgumentException e) {
            return new Object[]{false, e.getMessage()};
        }
        ByteBuffer bytes = body instanceof ByteBuffer buffer ? buffer : body == null ? null : ByteBuffer.wrap(body.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        String name = method != null ? method.toString() : bytes == null ? "GET" : "POST";
        new HttpRequest(apiEnvironment, address, bytes == null ? Unpooled.EMPTY_BUFFER : Unpooled.wrappedBuffer(bytes), entries(headers))
                .request(uri, HttpMethod.valueOf(name));
        return new Object[]{true};
    }

    /** Checks a URL; http_check(url, true) follows for a good one. */
    @LuaFunction
    public final Object[] checkURL(String address) {
        try {
            checkUri(address, Set.of("http", "https"));
        } catch (IllegalArgumentException e) {
            return new Object[]{false, e.getMessage()};
        }
        // http_check is queued at once with true here; ComputerCraft checks the address off the
        // computer's thread and may report false with a reason.
        apiEnvironment.queueEvent("http_check", address, true);
        return new Object[]{true};
    }

    /** websocket(url [, headers]): websocket_success(url, handle) or websocket_failure(url, reason) follows. */
    @LuaFunction
    public final Object[] websocket(IArguments args) throws LuaException {
        String address = args.getString(0);
        URI uri;
        try {
            uri = checkUri(address, Set.of("ws", "wss"));
        } catch (IllegalArgumentException e) {
            return new Object[]{false, e.getMessage()};
        }
        new WebsocketHandle(apiEnvironment, address).connect(uri, entries(args.optTable(1).orElse(null)));
        return new Object[]{true};
    }

    private static URI checkUri(String address, Set<String> schemes) {
        URI uri;
        try {
            uri = new URI(address);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalArgumentException("URL malformed");
        }
        if (uri.getScheme() == null || uri.getHost() == null) throw new IllegalArgumentException("URL malformed");
        if (!schemes.contains(uri.getScheme().toLowerCase(java.util.Locale.ROOT))) throw new IllegalArgumentException("Invalid protocol '" + uri.getScheme() + "'");
        return uri;
    }

    private static List<Map.Entry<String, String>> entries(Object table) {
        List<Map.Entry<String, String>> out = new ArrayList<>();
        if (table instanceof Map<?, ?> map) map.forEach((k, v) -> out.add(Map.entry(k.toString(), v.toString())));
        return out;
    }
}
