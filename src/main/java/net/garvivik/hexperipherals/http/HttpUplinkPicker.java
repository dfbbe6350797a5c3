/*
 * Chooses the first uplink that can pay the cost, or the first uplink when none can; returns null
 * for a null or empty list.
 */
package net.garvivik.hexperipherals.http;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class HttpUplinkPicker {

    private HttpUplinkPicker() {
    }

    @Nullable
    public static HttpUplink pick(List<? extends HttpUplink> uplinks, int cost) {
        if (uplinks == null || uplinks.isEmpty()) {
            return null;
        }
        for (HttpUplink uplink : uplinks) {
            if (uplink.canPay(cost)) {
                return uplink;
            }
        }
        return uplinks.getFirst();
    }
}
