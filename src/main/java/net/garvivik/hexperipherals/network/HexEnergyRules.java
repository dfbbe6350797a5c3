/*
 * Holds default energy and size figures and the send-cost formula; each getter reads the matching
 * HexPeripheralsConfig key through configured, passing the default alongside. A send costs base
 * plus per-block times the circuit's sealed weight, and withinCircuitLength treats a limit of zero
 * or less as no limit.
 */
package net.garvivik.hexperipherals.network;

import net.garvivik.hexperipherals.HexPeripheralsConfig;

/**
 * HDX energy economics, read live from the mod configuration.
 */
public final class HexEnergyRules {
    public static final int DEFAULT_BASE_COST = 10;
    public static final int DEFAULT_COST_PER_BLOCK = 1;
    public static final int DEFAULT_ENERGY_CAPACITY = 100_000;
    public static final int DEFAULT_ENERGY_TRANSFER = 10_000;
    public static final int DEFAULT_MAX_STRING_PAYLOAD = 4_096;
    public static final int DEFAULT_MAX_CIRCUIT_LENGTH = 0;

    private HexEnergyRules() {
    }

    /**
     * Reads both config values on each call, so config changes apply to the next quote.
     */
    public static int cost(int sealedWeight) {
        return cost(sealedWeight, baseCost(), costPerBlock());
    }

    public static int cost(int sealedWeight, int base, int perBlock) {
        // With the defaults, weight 7 costs 10 + 1 * 7 = 17, and weight 0 costs just the base.
        return base + perBlock * sealedWeight;
    }

    /** Free when energy is not required. */
    public static int billedCost(int sealedWeight, boolean energyRequired) {
        return energyRequired ? cost(sealedWeight) : 0;
    }

    public static boolean withinCircuitLength(int sealedWeight, int maxLength) {
        // E.g. weight 12 against limit 10 is false, while any weight passes against limit 0.
        return maxLength <= 0 || sealedWeight <= maxLength;
    }

    public static int baseCost() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.HDX_BASE_COST, DEFAULT_BASE_COST);
    }

    public static int costPerBlock() {
        return HexPeripheralsConfig.configured(
                HexPeripheralsConfig.HDX_COST_PER_BLOCK, DEFAULT_COST_PER_BLOCK);
    }

    public static int energyCapacity() {
        return HexPeripheralsConfig.configured(
                HexPeripheralsConfig.HDX_ENERGY_CAPACITY, DEFAULT_ENERGY_CAPACITY);
    }

    public static int energyTransfer() {
        return HexPeripheralsConfig.configured(
                HexPeripheralsConfig.HDX_ENERGY_TRANSFER, DEFAULT_ENERGY_TRANSFER);
    }

    public static int maxStringPayload() {
        return HexPeripheralsConfig.configured(
                HexPeripheralsConfig.HDX_MAX_STRING_PAYLOAD, DEFAULT_MAX_STRING_PAYLOAD);
    }

    /** Zero means no hard ceiling. */
    public static int maxCircuitLength() {
        return HexPeripheralsConfig.configured(
                HexPeripheralsConfig.HDX_MAX_CIRCUIT_LENGTH, DEFAULT_MAX_CIRCUIT_LENGTH);
    }
}
