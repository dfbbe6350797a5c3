// Stand-in for ComputerCraft's relocated netty class dan200.computercraft.core.vendor.io.netty.handler.codec.http.HttpMethod.
package dan200.computercraft.core.vendor.io.netty.handler.codec.http;

import java.util.Locale;

/** An HTTP method by name. */
public record HttpMethod(String name) {
    public static HttpMethod valueOf(String name) {
        return new HttpMethod(name.toUpperCase(Locale.ROOT));
    }
}
