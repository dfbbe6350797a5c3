/*
 * Checks, by registry id string, which casing takes a wired modem and which tool pulls the modem
 * back out of the cased block.
 */
package net.garvivik.hexperipherals.encase;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WiredModemCasingRulesTest {
    @Test
    void modemGoesIntoAndesiteCasingAndTheWrenchPullsItOut() {
        // Only the create andesite casing with the plain wired modem applies; brass, another
        // namespace or the full modem do not.
        assertTrue(WiredModemCasingRules.canApply("create:andesite_casing", "computercraft:wired_modem"));
        assertFalse(WiredModemCasingRules.canApply("create:brass_casing", "computercraft:wired_modem"));
        assertFalse(WiredModemCasingRules.canApply("other:andesite_casing", "computercraft:wired_modem"));
        assertFalse(WiredModemCasingRules.canApply("create:andesite_casing", "computercraft:wired_modem_full"));
        // Extraction needs the full modem block and the create wrench; a casing id or another
        // namespace's wrench is refused.
        assertTrue(WiredModemCasingRules.canExtract("computercraft:wired_modem_full", "create:wrench"));
        assertFalse(WiredModemCasingRules.canExtract("create:andesite_casing", "create:wrench"));
        assertFalse(WiredModemCasingRules.canExtract("computercraft:wired_modem_full", "other:wrench"));
    }
}
