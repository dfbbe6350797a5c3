/*
 * Checks parsing of casing ids with a fallback to DEFAULT, and the scoped pending casing that
 * initialCasing reads during a single call.
 */
package net.garvivik.hexperipherals.encase;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class EncasedCasingIdsTest {
    private static final ResourceLocation BRASS = ResourceLocation.fromNamespaceAndPath("create", "brass_casing");

    @Test
    void unreadableIdsParseAsTheDefault() {
        assertEquals(BRASS, EncasedCasingIds.parse("create:brass_casing"));
        // Null, blank, invalid characters and an empty path all fall back to DEFAULT; the raw
        // value is the failure message.
        for (String raw : new String[] {null, " ", "Not An Id", "create:"}) {
            assertEquals(EncasedCasingIds.DEFAULT, EncasedCasingIds.parse(raw), String.valueOf(raw));
        }
    }

    @Test
    void pendingCasingHoldsOnlyInsideItsCall() {
        ResourceLocation[] seen = new ResourceLocation[2];
        EncasedCasingIds.withPendingCasing(BRASS, () -> seen[0] = EncasedCasingIds.initialCasing());
        // A null pending casing reads as DEFAULT inside the call.
        EncasedCasingIds.withPendingCasing(null, () -> seen[1] = EncasedCasingIds.initialCasing());
        assertArrayEquals(new ResourceLocation[] {BRASS, EncasedCasingIds.DEFAULT}, seen);
        // The exception thrown by the body passes through unchanged, and the pending value is
        // still cleared afterwards, so initialCasing is back to DEFAULT.
        assertThrows(IllegalStateException.class, () -> EncasedCasingIds.withPendingCasing(BRASS, () -> {
            throw new IllegalStateException();
        }));
        assertEquals(EncasedCasingIds.DEFAULT, EncasedCasingIds.initialCasing());
    }
}
