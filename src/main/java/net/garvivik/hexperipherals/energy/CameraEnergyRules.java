/*
 * Provides the camera's energy capacity, transfer rate, snapshot and view costs, ranges, cooldown
 * and blit size as static getters. Each getter passes one config entry and its matching default to
 * HexPeripheralsConfig.configured and returns the result. Nothing is cached here, so every call
 * reads the config again.
 */
package net.garvivik.hexperipherals.energy;

import net.garvivik.hexperipherals.HexPeripheralsConfig;

/** Camera FE settings, read from config with built-in defaults. */
public final class CameraEnergyRules {
    /**
     * The DEFAULT_ constants are public, so other code can refer to the same fallback values the
     * getters pass to the config.
     */
    public static final int DEFAULT_CAPACITY = 50_000;
    public static final int DEFAULT_TRANSFER = 5_000;
    public static final int DEFAULT_SNAPSHOT_COST = 200;
    public static final int DEFAULT_VIEW_COST = 50;
    public static final int DEFAULT_RANGE = 16;
    public static final int DEFAULT_VIEWER_RANGE = 64;
    /**
     * The cooldown is counted in game ticks, so 100 ticks is five seconds at the standard 20 ticks
     * per second.
     */
    public static final int DEFAULT_COOLDOWN = 100;
    public static final int DEFAULT_BLIT = 16;

    /**
     * The private constructor keeps this a holder of static methods only.
     */
    private CameraEnergyRules() {}

    public static int energyCapacity() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_ENERGY_CAPACITY, DEFAULT_CAPACITY);
    }

    public static int energyTransfer() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_ENERGY_TRANSFER, DEFAULT_TRANSFER);
    }

    public static int snapshotCost() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_SNAPSHOT_COST, DEFAULT_SNAPSHOT_COST);
    }

    public static int viewCost() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_VIEW_COST, DEFAULT_VIEW_COST);
    }

    public static int range() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_RANGE, DEFAULT_RANGE);
    }

    public static int viewerRange() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_VIEWER_RANGE, DEFAULT_VIEWER_RANGE);
    }

    public static int cooldownTicks() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_COOLDOWN_TICKS, DEFAULT_COOLDOWN);
    }

    public static int blitSize() {
        return HexPeripheralsConfig.configured(HexPeripheralsConfig.CAMERA_BLIT_SIZE, DEFAULT_BLIT);
    }
}
