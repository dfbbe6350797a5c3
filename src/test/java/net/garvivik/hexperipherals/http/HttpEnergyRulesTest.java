/*
 * Checks the energy prices of HTTP calls. The default price is a base of 100, plus 8 per byte
 * sent, plus 4 per byte received. Download-only cost leaves out the base. Inputs below zero count
 * as zero, totals saturate at Integer.MAX_VALUE, and a billed cost with false gives 0. The runtime
 * prices read the config only once its spec is loaded, while the plain cost methods keep the
 * defaults.
 */
package net.garvivik.hexperipherals.http;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import org.junit.jupiter.api.Test;

class HttpEnergyRulesTest {
    @Test
    void defaultPricesNeverNegativeAndCapped() {
        // 100 + 8·10 + 4·20 = 260.
        assertEquals(260, HttpEnergyRules.cost(10, 20));
        assertEquals(100, HttpEnergyRules.uploadCost(0));
        // 4·20 = 80, with no base.
        assertEquals(80, HttpEnergyRules.downloadCost(20));
        assertEquals(0, HttpEnergyRules.cost(-5, -5, -1, -1, -1));
        assertEquals(Integer.MAX_VALUE, HttpEnergyRules.cost(Integer.MAX_VALUE, Integer.MAX_VALUE));
        assertEquals(0, HttpEnergyRules.billedCost(10, 20, false));
        // Billed upload of 10 bytes is 100 + 8·10 = 180.
        assertEquals(180, HttpEnergyRules.billedUpload(10, true));
        assertEquals(0, HttpEnergyRules.billedDownload(20, false));
    }

    @Test
    void configuredPricesOnlyOnceLoaded() {
        // These values are set while the spec is not loaded yet, so the runtime methods below
        // still give the defaults and a transfer of 10 000.
        HexPeripheralsConfig.HTTP_BASE_COST.set(7);
        HexPeripheralsConfig.HTTP_SEND_PER_BYTE.set(1);
        HexPeripheralsConfig.HTTP_RECEIVE_PER_BYTE.set(2);
        HexPeripheralsConfig.HTTP_ENERGY_TRANSFER.set(5);
        assertEquals(List.of(260, 80, 10_000), List.of(HttpEnergyRules.runtimeCost(10, 20),
                HttpEnergyRules.runtimeDownloadCost(20), HttpEnergyRules.transfer()));
        HexPeripheralsConfig.SPEC.setLoaded(true);
        try {
            // Once loaded: 7 + 1·10 + 2·20 = 57, download 2·20 = 40, upload 7 + 10 = 17, and
            // transfer 5.
            assertEquals(List.of(57, 40, 17, 5), List.of(HttpEnergyRules.runtimeCost(10, 20),
                    HttpEnergyRules.runtimeDownloadCost(20), HttpEnergyRules.runtimeUploadCost(10), HttpEnergyRules.transfer()));
            // The plain cost method stays on the defaults even with a loaded config.
            assertEquals(260, HttpEnergyRules.cost(10, 20));
        } finally {
            // Clears the loaded flag so that later tests see the default prices again.
            HexPeripheralsConfig.SPEC.setLoaded(false);
        }
    }
}
