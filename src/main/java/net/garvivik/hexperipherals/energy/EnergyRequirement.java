package net.garvivik.hexperipherals.energy;

import net.garvivik.hexperipherals.HexGameRules;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.garvivik.hexperipherals.network.HexEnergyRules;
import net.minecraft.world.level.Level;

/**
 * Resolves whether peripheral calls spend FE.
 * <p>
 * Server config is the baseline. The require-energy gamerule, when present, can only
 * turn a required config off. Without a level, config alone decides.
 */
public final class EnergyRequirement {

    private EnergyRequirement() {}

    /**
     * A config of false always wins. A null request (no level) follows config. Otherwise the
     * gamerule can only switch a required config off.
     */
    public static boolean isRequired(boolean configRequiresEnergy, Boolean request) {
        if (!configRequiresEnergy) {
            return false;
        }
        return request == null || request;
    }

    public static boolean isRequired(Level level) {
        Boolean request = null;
        if (level != null) {
            // getBoolean yields a primitive, so once a level is present the request is never null.
            request = level.getGameRules().getBoolean(HexGameRules.REQUIRE_ENERGY);
        }
        return isRequired(HexPeripheralsConfig.requireEnergy(), request);
    }

    public static int billedCost(Level level, int sealedWeight) {
        return HexEnergyRules.billedCost(sealedWeight, isRequired(level));
    }
}
