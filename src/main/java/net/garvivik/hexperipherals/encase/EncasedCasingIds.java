/*
 * Resolves the casing id stored on encased blocks, falling back to Create's andesite casing, and
 * hands a casing to block entities created during a scoped setBlock on the same thread.
 */
package net.garvivik.hexperipherals.encase;

import net.minecraft.resources.ResourceLocation;

public final class EncasedCasingIds {
    public static final ResourceLocation DEFAULT =
            ResourceLocation.fromNamespaceAndPath("create", "andesite_casing");
    // Casing handed to a block entity created during a setBlock call on this thread.
    private static final ThreadLocal<ResourceLocation> PENDING = new ThreadLocal<>();

    private EncasedCasingIds() {
    }

    public static ResourceLocation parse(String raw) {
        // A null or blank value gives the default. So does text that tryParse rejects, or an id
        // with an empty path.
        if (raw == null || raw.isBlank()) {
            return DEFAULT;
        }

        ResourceLocation parsed = ResourceLocation.tryParse(raw);
        return parsed == null || parsed.getPath().isEmpty() ? DEFAULT : parsed;
    }

    public static ResourceLocation orDefault(ResourceLocation casing) {
        return casing == null ? DEFAULT : casing;
    }

    /**
     * Outside a withPendingCasing call nothing is pending, so this gives the default.
     */
    public static ResourceLocation initialCasing() {
        return orDefault(PENDING.get());
    }

    public static void withPendingCasing(ResourceLocation casing, Runnable action) {
        PENDING.set(orDefault(casing));
        try {
            action.run();
        } finally {
            // The value is removed in finally, so an exception in the action cannot leave a stale
            // casing for later calls on this thread.
            PENDING.remove();
        }
    }
}
