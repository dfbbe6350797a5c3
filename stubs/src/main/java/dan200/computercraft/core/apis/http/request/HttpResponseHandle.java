// Stand-in for ComputerCraft's dan200.computercraft.core.apis.http.request.HttpResponseHandle.
package dan200.computercraft.core.apis.http.request;

import dan200.computercraft.api.lua.LuaFunction;
import java.nio.charset.StandardCharsets;

/** The response Lua reads: its body and status code. */
public final class HttpResponseHandle {
    /**
     * ComputerCraft's handle also has read, readLine, close and getResponseHeaders.
     */
    private final byte[] body;
    private final int responseCode;

    HttpResponseHandle(byte[] body, int responseCode) {
        this.body = body;
        this.responseCode = responseCode;
    }

    @LuaFunction
    public final String readAll() {
        return new String(body, StandardCharsets.ISO_8859_1);
    }

    @LuaFunction
    public final int getResponseCode() {
        return responseCode;
    }
}
