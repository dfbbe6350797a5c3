/*
 * Checks the energy rules with fixed numbers: a cost of 5, 10 and 3 comes to 25, a length limit of
 * zero or below lets any length through while a positive one allows lengths up to and including
 * it, and billing charges 15 for a cost of 5 only when the flag is true.
 */
package net.garvivik.hexperipherals.network;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HexEnergyRulesTest {
    @Test
    void costLengthLimitAndBilling() {
        assertEquals(25, HexEnergyRules.cost(5, 10, 3));
        assertTrue(HexEnergyRules.withinCircuitLength(1000, 0));
        assertTrue(HexEnergyRules.withinCircuitLength(1000, -1));
        assertTrue(HexEnergyRules.withinCircuitLength(7, 7));
        assertFalse(HexEnergyRules.withinCircuitLength(8, 7));
        assertEquals(15, HexEnergyRules.billedCost(5, true));
        assertEquals(0, HexEnergyRules.billedCost(5, false));
    }
}
