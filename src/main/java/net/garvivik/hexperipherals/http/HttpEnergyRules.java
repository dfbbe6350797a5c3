/*
 * Computes HTTP energy costs as a base charge plus per-byte charges for sent and received bytes,
 * capped at the int range. The plain and billed variants use fixed defaults, while the runtime
 * variants read config values and fall back to each default while the config is not loaded.
 * Download variants leave out the base charge. The class also supplies the uplink's energy
 * capacity and transfer amounts.
 */
package net.garvivik.hexperipherals.http;

import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class HttpEnergyRules {

    public static final int DEFAULT_BASE_COST = 100;
    public static final int DEFAULT_SEND_PER_BYTE = 8;
    public static final int DEFAULT_RECEIVE_PER_BYTE = 4;

    public static final int ENERGY_CAPACITY = 100_000;
    public static final int ENERGY_TRANSFER = 10_000;

    private HttpEnergyRules() {
    }

    /**
     * For example, cost(10, 20) is 100 + 10*8 + 20*4 = 260.
     */
    public static int cost(long sendBytes, long receiveBytes) {
        return cost(sendBytes, receiveBytes,
                DEFAULT_BASE_COST, DEFAULT_SEND_PER_BYTE, DEFAULT_RECEIVE_PER_BYTE);
    }

    public static int uploadCost(long sendBytes) {
        return cost(sendBytes, 0L);
    }

    /**
     * With base 0, for example, downloadCost(50) is 200.
     */
    public static int downloadCost(long receiveBytes) {
        return cost(0L, receiveBytes,
                0, DEFAULT_SEND_PER_BYTE, DEFAULT_RECEIVE_PER_BYTE);
    }

    public static int billedCost(long sendBytes, long receiveBytes, boolean energyRequired) {
        return energyRequired ? cost(sendBytes, receiveBytes) : 0;
    }

    public static int billedUpload(long sendBytes, boolean energyRequired) {
        return energyRequired ? uploadCost(sendBytes) : 0;
    }

    public static int billedDownload(long receiveBytes, boolean energyRequired) {
        return energyRequired ? downloadCost(receiveBytes) : 0;
    }

    public static int runtimeUploadCost(long sendBytes) {
        return cost(sendBytes, 0L,
                baseCost(), sendPerByte(), receivePerByte());
    }

    public static int runtimeDownloadCost(long receiveBytes) {
        return cost(0L, receiveBytes,
                0, sendPerByte(), receivePerByte());
    }

    public static int runtimeCost(long sendBytes, long receiveBytes) {
        return cost(sendBytes, receiveBytes,
                baseCost(), sendPerByte(), receivePerByte());
    }

    public static int baseCost() {
        return configured(HexPeripheralsConfig.HTTP_BASE_COST, DEFAULT_BASE_COST);
    }

    public static int sendPerByte() {
        return configured(HexPeripheralsConfig.HTTP_SEND_PER_BYTE, DEFAULT_SEND_PER_BYTE);
    }

    public static int receivePerByte() {
        return configured(HexPeripheralsConfig.HTTP_RECEIVE_PER_BYTE, DEFAULT_RECEIVE_PER_BYTE);
    }

    public static int capacity() {
        return configured(HexPeripheralsConfig.HTTP_ENERGY_CAPACITY, ENERGY_CAPACITY);
    }

    public static int transfer() {
        return configured(HexPeripheralsConfig.HTTP_ENERGY_TRANSFER, ENERGY_TRANSFER);
    }

    /**
     * Negative byte counts, rates and bases count as zero. The sum is taken in long and capped, so
     * 300_000_000 bytes sent at 8 each plus base 100 returns Integer.MAX_VALUE.
     */
    static int cost(long sendBytes, long receiveBytes,
                    int base, int sendPerByte, int receivePerByte) {
        long send = saturate(sendBytes) * Math.max(0, sendPerByte);
        long receive = saturate(receiveBytes) * Math.max(0, receivePerByte);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, base) + send + receive);
    }

    /**
     * The fallback applies when the value or the spec is null, or when the spec is not yet loaded.
     */
    private static int configured(ModConfigSpec.IntValue value, int fallback) {
        if (value == null || HexPeripheralsConfig.SPEC == null || !HexPeripheralsConfig.SPEC.isLoaded()) {
            return fallback;
        }
        return value.get();
    }

    private static long saturate(long bytes) {
        return Math.max(0L, bytes);
    }
}
