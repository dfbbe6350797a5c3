/*
 * Checks the handoff of a boot mode to a single computer by id, how unlock kinds are parsed from
 * text, and where the hold time splits a short press from opening the BIOS. PendingBoot is called
 * statically here, so the pending mode is held by computer id across calls.
 */
package net.garvivik.hexperipherals.boot;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.IComputerSystem;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

class PendingBootTest {
    /** A computer system that knows only its id; everything else answers null. */
    private static IComputerSystem computer(int id) {
        // A dynamic proxy answers getID with the given id and every other method with null.
        return (IComputerSystem) Proxy.newProxyInstance(IComputerSystem.class.getClassLoader(),
                new Class<?>[]{IComputerSystem.class}, (p, m, a) -> m.getName().equals("getID") ? id : null);
    }

    @Test
    void pendingModeIsConsumedOnceAndOnlyByItsComputer() {
        PendingBoot.setById(4101, BootMode.BIOS);
        // A computer with a different id does not take the pending mode.
        assertNull(PendingBoot.consumeFor(computer(4102)));
        BootMode mode = PendingBoot.consumeFor(computer(4101));
        assertEquals(BootMode.BIOS, mode);
        assertEquals("bios", mode.id());
        // consumeFor removes the mode, so a second call and find both give null.
        assertNull(PendingBoot.consumeFor(computer(4101)));
        assertNull(assertDoesNotThrow(() -> PendingBoot.find(computer(4101))));
    }

    @Test
    void unlockKindParsesTrimmedAnyCase() {
        assertEquals(BiosUnlockKind.SUPERVISOR, BiosUnlockKind.parse(" SuperVisor "));
        assertEquals(BiosUnlockKind.USER, BiosUnlockKind.parse("USER"));
        assertNull(BiosUnlockKind.parse("admin"));
        assertNull(BiosUnlockKind.parse(null));
    }

    @Test
    void holdThresholdSplitsAtTheDefaultHold() {
        // 500 is the split: 499 counts as a short press, and 500 opens the BIOS.
        assertTrue(HoldThreshold.isShortPress(499) && !HoldThreshold.shouldOpenBios(499));
        assertTrue(HoldThreshold.shouldOpenBios(500) && !HoldThreshold.isShortPress(500));
        // progress is linear over the hold, so 250 gives 0.5, and it is clamped to 0 below and 1
        // above.
        assertEquals(0.5F, HoldThreshold.progress(250), 1e-6);
        assertEquals(0F, HoldThreshold.progress(-10));
        assertEquals(1F, HoldThreshold.progress(60_000));
    }
}
