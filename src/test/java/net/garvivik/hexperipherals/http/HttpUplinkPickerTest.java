/*
 * Checks that HttpUplinkPicker.pick returns the first uplink in list order that can pay the cost,
 * falls back to the first uplink when none can, and returns null for an empty or null list.
 */
package net.garvivik.hexperipherals.http;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class HttpUplinkPickerTest {
    /**
     * This stub can pay whenever its stored energy covers the cost. Its tryBill returns false.
     */
    private record Uplink(int energyStored) implements HttpUplink {
        public boolean canPay(int cost) {
            return energyStored >= cost;
        }

        public boolean tryBill(int cost) {
            return false;
        }
    }

    @Test
    void firstThatCanPayElseFirst() {
        Uplink poor = new Uplink(10), rich = new Uplink(500), richer = new Uplink(900);
        // poor (10) cannot pay 100, so rich wins over the later and larger richer.
        assertSame(rich, HttpUplinkPicker.pick(List.of(poor, rich, richer), 100));
        assertSame(poor, HttpUplinkPicker.pick(List.of(poor, rich, richer), 5));
        // Neither can pay 1000, so the first uplink is returned.
        assertSame(poor, HttpUplinkPicker.pick(List.of(poor, rich), 1000));
        assertNull(HttpUplinkPicker.pick(List.of(), 0));
        assertNull(HttpUplinkPicker.pick(null, 0));
    }
}
