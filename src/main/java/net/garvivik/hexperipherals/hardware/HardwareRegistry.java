/*
 * Maps computer ids to their HardwareAccess, with a per-thread prepared access as a fallback for a
 * computer that is not yet bound. prepare stores an access on the calling thread. bind records an
 * access under an id and drops that thread's prepared value. resolve prefers the bound entry and
 * only falls back to the prepared one.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.concurrent.ConcurrentHashMap;

public final class HardwareRegistry {
    private static final ConcurrentHashMap<Integer, HardwareAccess> BY_ID = new ConcurrentHashMap<>();
    private static final ThreadLocal<HardwareAccess> PREPARED = new ThreadLocal<>();

    private HardwareRegistry() {
    }

    public static void prepare(HardwareAccess access) {
        if (access == null) {
            PREPARED.remove();
        } else {
            PREPARED.set(access);
        }
    }

    public static void bind(int computerId, HardwareAccess access) {
        if (access == null) {
            BY_ID.remove(computerId);
        } else {
            BY_ID.put(computerId, access);
            // Once a real binding exists, the prepared value is removed so that later resolve
            // calls on this thread no longer fall back to it.
            PREPARED.remove();
        }
    }

    public static HardwareAccess get(int computerId) {
        return BY_ID.get(computerId);
    }

    public static HardwareAccess resolve(int computerId) {
        HardwareAccess bound = BY_ID.get(computerId);
        return bound != null ? bound : PREPARED.get();
    }

    public static void unbind(int computerId) {
        BY_ID.remove(computerId);
    }
}
