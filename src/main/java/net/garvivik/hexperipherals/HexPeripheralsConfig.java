/*
 * Declares every tunable value as a NeoForge config spec built once in the static initializer,
 * grouped into energy, hardware, networkExchange, http, camera, bios and notes sections. The
 * per-tier CPU, RAM and HDD defaults come from HardwareDefaults arrays, where index 0 is tier 1.
 * apply() copies the hardware values into HardwareSettings as tier-ordered arrays. The
 * configured() overloads and the boolean and range getters built on them return a fixed fallback
 * until the spec is loaded, so callers can query them at any time.
 */
package net.garvivik.hexperipherals;

import net.garvivik.hexperipherals.hardware.HardwareDefaults;
import net.garvivik.hexperipherals.hardware.HardwareSettings;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Gameplay tuning for every Hex Peripherals feature.
 *
 * <p>All values are bounded by their config ranges.</p>
 */
public final class HexPeripheralsConfig {
    /**
     * Assigned last in the static block, after every value is defined; configured() treats a null
     * or unloaded SPEC as "use the fallback".
     */
    public static final ModConfigSpec SPEC;

    // Master energy switch.
    public static final ModConfigSpec.BooleanValue REQUIRE_ENERGY;

    // Hardware.
    public static final ModConfigSpec.DoubleValue CALL_COST;
    /**
     * The three CPU, RAM and HDD fields of each kind are tiers 1 to 3, matching HardwareDefaults
     * indexes 0 to 2 and the array order passed on by apply().
     */
    public static final ModConfigSpec.DoubleValue CPU_BUDGET_1;
    public static final ModConfigSpec.DoubleValue CPU_BUDGET_2;
    public static final ModConfigSpec.DoubleValue CPU_BUDGET_3;
    public static final ModConfigSpec.DoubleValue CPU_TIMESLICE_1;
    public static final ModConfigSpec.DoubleValue CPU_TIMESLICE_2;
    public static final ModConfigSpec.DoubleValue CPU_TIMESLICE_3;
    public static final ModConfigSpec.IntValue CPU_COMPONENTS_1;
    public static final ModConfigSpec.IntValue CPU_COMPONENTS_2;
    public static final ModConfigSpec.IntValue CPU_COMPONENTS_3;
    public static final ModConfigSpec.LongValue RAM_BYTES_1;
    public static final ModConfigSpec.LongValue RAM_BYTES_2;
    public static final ModConfigSpec.LongValue RAM_BYTES_3;
    public static final ModConfigSpec.LongValue HDD_BYTES_1;
    public static final ModConfigSpec.LongValue HDD_BYTES_2;
    public static final ModConfigSpec.LongValue HDD_BYTES_3;
    public static final ModConfigSpec.LongValue DISK_BYTES;

    // High Data / Network Exchange.
    public static final ModConfigSpec.IntValue HDX_BASE_COST;
    public static final ModConfigSpec.IntValue HDX_COST_PER_BLOCK;
    public static final ModConfigSpec.IntValue HDX_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue HDX_ENERGY_TRANSFER;
    public static final ModConfigSpec.IntValue HDX_MAX_STRING_PAYLOAD;
    public static final ModConfigSpec.IntValue HDX_MAX_CIRCUIT_LENGTH;

    // Transversal Modem / HTTP.
    public static final ModConfigSpec.BooleanValue HTTP_REQUIRE_MODEM;
    public static final ModConfigSpec.IntValue HTTP_BASE_COST;
    public static final ModConfigSpec.IntValue HTTP_SEND_PER_BYTE;
    public static final ModConfigSpec.IntValue HTTP_RECEIVE_PER_BYTE;
    public static final ModConfigSpec.IntValue HTTP_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue HTTP_ENERGY_TRANSFER;

    // Security camera.
    public static final ModConfigSpec.IntValue CAMERA_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue CAMERA_ENERGY_TRANSFER;
    public static final ModConfigSpec.IntValue CAMERA_SNAPSHOT_COST;
    public static final ModConfigSpec.IntValue CAMERA_VIEW_COST;
    public static final ModConfigSpec.IntValue CAMERA_RANGE;
    public static final ModConfigSpec.IntValue CAMERA_VIEWER_RANGE;
    public static final ModConfigSpec.IntValue CAMERA_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue CAMERA_BLIT_SIZE;

    // CC BIOS.
    public static final ModConfigSpec.IntValue BIOS_HOLD_MS;

    // Notes.
    public static final ModConfigSpec.DoubleValue NOTES_SIGN_PLAYER_RANGE;
    public static final ModConfigSpec.BooleanValue NOTES_SCAN_REQUIRES_CRYPTO;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Each push opens a named section, so this key's full path is energy.requireEnergy. Every
        // push must be matched by a pop before the next section starts, or later keys would nest
        // inside this one.
        builder.comment("Forge Energy. Applies to every feature that bills FE.").push("energy");
        REQUIRE_ENERGY = builder.comment(
                "If false, Hex Peripherals never requires or consumes FE.",
                "If true, a world gamerule (hexperipheralsRequireEnergy) can still disable FE per world.",
                "When features.http is on and requireModem is true, HTTP still needs a Transversal Modem even if FE is off."
        ).define("requireEnergy", true);
        builder.pop();

        builder.comment("Hex chassis hardware. CPU, RAM, HDD, and Disk budgets.").push("hardware");
        // The spec clamps this to 0.0–16.0. That is the same ceiling the per-tier cpuCallBudget
        // values get from budget().
        CALL_COST = builder.comment("Peripheral call cost consumed from the Hex machine call budget.")
                .defineInRange("callCost", 0.25, 0.0, 16.0);
        // budget() builds the key from the tier number, so tier 1 becomes cpuCallBudget1 with the
        // default HardwareDefaults.CPU_CALL_BUDGET[0].
        CPU_BUDGET_1 = budget(builder, 1, HardwareDefaults.CPU_CALL_BUDGET[0]);
        CPU_BUDGET_2 = budget(builder, 2, HardwareDefaults.CPU_CALL_BUDGET[1]);
        CPU_BUDGET_3 = budget(builder, 3, HardwareDefaults.CPU_CALL_BUDGET[2]);
        CPU_TIMESLICE_1 = timeslice(builder, 1, HardwareDefaults.CPU_TIMESLICE[0]);
        CPU_TIMESLICE_2 = timeslice(builder, 2, HardwareDefaults.CPU_TIMESLICE[1]);
        CPU_TIMESLICE_3 = timeslice(builder, 3, HardwareDefaults.CPU_TIMESLICE[2]);
        CPU_COMPONENTS_1 = components(builder, 1, HardwareDefaults.CPU_COMPONENTS[0]);
        CPU_COMPONENTS_2 = components(builder, 2, HardwareDefaults.CPU_COMPONENTS[1]);
        CPU_COMPONENTS_3 = components(builder, 3, HardwareDefaults.CPU_COMPONENTS[2]);
        // bytes() adds no comment and caps each size at 1L << 26, which is 67,108,864 bytes. The
        // range starts at 0, so a tier can be set to hold nothing.
        RAM_BYTES_1 = bytes(builder, "ramBytes1", HardwareDefaults.RAM_BYTES[0]);
        RAM_BYTES_2 = bytes(builder, "ramBytes2", HardwareDefaults.RAM_BYTES[1]);
        RAM_BYTES_3 = bytes(builder, "ramBytes3", HardwareDefaults.RAM_BYTES[2]);
        HDD_BYTES_1 = bytes(builder, "hddBytes1", HardwareDefaults.HDD_BYTES[0]);
        HDD_BYTES_2 = bytes(builder, "hddBytes2", HardwareDefaults.HDD_BYTES[1]);
        HDD_BYTES_3 = bytes(builder, "hddBytes3", HardwareDefaults.HDD_BYTES[2]);
        // Uses the same 1L << 26 cap as bytes(), but is defined inline so it can carry its own
        // description. The default of 128,000 bytes is well under that cap.
        DISK_BYTES = builder.comment("Writable bytes on a Hex Disk (floppy).")
                .defineInRange("diskBytes", 128_000L, 0L, 1L << 26);
        builder.pop();

        builder.comment("High Data / Network Exchange. Used only when features.networkExchange is true.")
                .push("networkExchange");
        // Per these descriptions, a send over a 20-block sealed circuit with default values costs
        // 10 + 1 × 20 = 30 FE.
        HDX_BASE_COST = builder.comment("Base FE charged for each send, on top of costPerBlock × sealed circuit length.")
                .defineInRange("baseCost", 10, 0, Integer.MAX_VALUE);
        HDX_COST_PER_BLOCK = builder.comment("FE per sealed cable block in the commissioned path.")
                .defineInRange("costPerBlock", 1, 0, Integer.MAX_VALUE);
        // The minimum is 1 rather than 0, so the buffer and transfer rate can never be configured
        // to zero.
        HDX_ENERGY_CAPACITY = builder.comment("Network Exchange internal FE buffer.")
                .defineInRange("energyCapacity", 100_000, 1, Integer.MAX_VALUE);
        HDX_ENERGY_TRANSFER = builder.comment("Network Exchange FE receive / extract rate per operation.")
                .defineInRange("energyTransfer", 10_000, 1, Integer.MAX_VALUE);
        // By the described rule, a payload of two strings "hi" and "" counts 2 + 1 = 3 against
        // this limit, because an empty string still costs 1.
        HDX_MAX_STRING_PAYLOAD = builder.comment(
                        "Maximum size of the whole send() payload tree (each value costs at least 1; strings cost their length, minimum 1).")
                .defineInRange("maxStringPayload", 4096, 1, Integer.MAX_VALUE);
        // Unlike the other ranges, 0 here is a sentinel meaning "no limit" rather than a
        // zero-length maximum.
        HDX_MAX_CIRCUIT_LENGTH = builder.comment(
                        "Maximum sealed circuit length. 0 = unlimited. Longer commissions fail with path_too_long.")
                .defineInRange("maxCircuitLength", 0, 0, Integer.MAX_VALUE);
        builder.pop();

        builder.comment("Transversal Modem HTTP. Used only when features.http is true.").push("http");
        HTTP_REQUIRE_MODEM = builder.comment(
                        "If true, native http.* needs a Transversal Modem. Ignored when features.http is false.")
                .define("requireModem", true);
        // With the defaults, a request that uploads 50 bytes and downloads 200 bytes costs 100 + 8
        // × 50 + 4 × 200 = 1,300 FE by these descriptions.
        HTTP_BASE_COST = builder.comment("Base FE per HTTP request, URL check, or websocket open.")
                .defineInRange("baseCost", 100, 0, Integer.MAX_VALUE);
        HTTP_SEND_PER_BYTE = builder.comment("FE per uploaded byte (headers + body).")
                .defineInRange("sendPerByte", 8, 0, Integer.MAX_VALUE);
        HTTP_RECEIVE_PER_BYTE = builder.comment("FE per downloaded byte (headers + body).")
                .defineInRange("receivePerByte", 4, 0, Integer.MAX_VALUE);
        HTTP_ENERGY_CAPACITY = builder.comment("Transversal Modem internal FE buffer.")
                .defineInRange("modemEnergyCapacity", 100_000, 1, Integer.MAX_VALUE);
        HTTP_ENERGY_TRANSFER = builder.comment("Transversal Modem FE receive / extract rate.")
                .defineInRange("modemEnergyTransfer", 10_000, 1, Integer.MAX_VALUE);
        builder.pop();

        builder.comment("Security camera. Used only when features.cameras is true.").push("camera");
        CAMERA_ENERGY_CAPACITY = builder.comment("Camera internal FE buffer.")
                .defineInRange("energyCapacity", 50_000, 1, Integer.MAX_VALUE);
        CAMERA_ENERGY_TRANSFER = builder.comment("Camera FE receive / extract rate.")
                .defineInRange("energyTransfer", 5_000, 1, Integer.MAX_VALUE);
        CAMERA_SNAPSHOT_COST = builder.comment("FE for a snapshot / print-evidence capture.")
                .defineInRange("snapshotCost", 200, 0, Integer.MAX_VALUE);
        CAMERA_VIEW_COST = builder.comment("FE for a monitor view blit.")
                .defineInRange("viewCost", 50, 0, Integer.MAX_VALUE);
        // Both radii are capped at 256 blocks, and the minimum is 1, so a camera always has some
        // reach.
        CAMERA_RANGE = builder.comment("Camera operational range in blocks.").defineInRange("range", 16, 1, 256);
        CAMERA_VIEWER_RANGE = builder.comment("Nearest-viewer search radius in blocks.")
                .defineInRange("viewerRange", 64, 1, 256);
        // At Minecraft's 20 ticks per second, the default of 100 ticks is 5 seconds between
        // captures. A value of 0 allows a capture every tick.
        CAMERA_COOLDOWN_TICKS = builder.comment("Ticks between captures.").defineInRange("cooldownTicks", 100, 0, 20_000);
        CAMERA_BLIT_SIZE = builder.comment("Monitor blit width and height in pixels.").defineInRange("blitSize", 16, 1, 128);
        builder.pop();

        builder.comment("CC BIOS. Used only when features.bios is true.").push("bios");
        // The 50 ms floor keeps a single brief press from counting as a hold.
        BIOS_HOLD_MS = builder.comment("Milliseconds the power button must be held to enter CC BIOS.")
                .defineInRange("holdMs", 500, 50, 10_000);
        builder.pop();

        builder.comment("Personal Notes. Used only when features.notes is true.").push("notes");
        // Stored as a double, so fractional ranges such as 8.5 blocks are allowed within 1.0–64.0.
        NOTES_SIGN_PLAYER_RANGE = builder.comment("Blocks a player must be within for hexsign player-keyed operations.")
                .defineInRange("signPlayerRange", 8.0, 1.0, 64.0);
        NOTES_SCAN_REQUIRES_CRYPTO = builder.comment(
                        "If true, scanner certs require a Cryptographic Accelerator on the same computer.")
                .define("scanRequiresCrypto", true);
        builder.pop();

        // Built only after every section has been popped, so all the value fields above are set
        // before SPEC becomes non-null.
        SPEC = builder.build();
    }

    /**
     * The class only holds static state and is never instantiated.
     */
    private HexPeripheralsConfig() {
    }

    /** Pushes loaded values into {@link HardwareSettings}. */
    public static void apply() {
        // Calls get() directly, with no fallback, so this should only run once the spec has
        // loaded. A fresh array is passed on each call.
        HardwareSettings.apply(
                CALL_COST.get(),
                new double[]{CPU_BUDGET_1.get(), CPU_BUDGET_2.get(), CPU_BUDGET_3.get()},
                new double[]{CPU_TIMESLICE_1.get(), CPU_TIMESLICE_2.get(), CPU_TIMESLICE_3.get()},
                new int[]{CPU_COMPONENTS_1.get(), CPU_COMPONENTS_2.get(), CPU_COMPONENTS_3.get()},
                new long[]{RAM_BYTES_1.get(), RAM_BYTES_2.get(), RAM_BYTES_3.get()},
                new long[]{HDD_BYTES_1.get(), HDD_BYTES_2.get(), HDD_BYTES_3.get()},
                DISK_BYTES.get());
    }

    /**
     * The fallback true matches the define default, so code that runs before load behaves as if
     * the config were untouched.
     */
    public static boolean requireEnergy() {
        return configured(REQUIRE_ENERGY, true);
    }

    /**
     * Same pattern as requireEnergy(): the fallback true equals the declared default of
     * requireModem.
     */
    public static boolean httpRequireModem() {
        return configured(HTTP_REQUIRE_MODEM, true);
    }

    public static boolean scanRequiresCrypto() {
        return configured(NOTES_SCAN_REQUIRES_CRYPTO, true);
    }

    /**
     * The fallback 8.0 equals the defineInRange default, so the range is the same before and after
     * load unless a player changes it.
     */
    public static double signPlayerRange() {
        return configured(NOTES_SIGN_PLAYER_RANGE, 8.0);
    }

    /** Reads {@code value} once the config is loaded; before load returns the fallback. */
    public static int configured(ModConfigSpec.IntValue value, int fallback) {
        // The null checks cover calls made while this class is still initializing, when a field or
        // SPEC is not yet assigned. isLoaded() stays false until the config file has been read.
        if (value == null || SPEC == null || !SPEC.isLoaded()) {
            return fallback;
        }
        return value.get();
    }

    /**
     * Boolean overload with the same rule as the int version: the fallback is used until the spec
     * exists and is loaded.
     */
    public static boolean configured(ModConfigSpec.BooleanValue value, boolean fallback) {
        if (value == null || SPEC == null || !SPEC.isLoaded()) {
            return fallback;
        }
        return value.get();
    }

    /**
     * Double overload of the same check. There is no LongValue overload, so the byte sizes are
     * read only through apply().
     */
    public static double configured(ModConfigSpec.DoubleValue value, double fallback) {
        if (value == null || SPEC == null || !SPEC.isLoaded()) {
            return fallback;
        }
        return value.get();
    }

    /**
     * Called three times, once per tier. The tier number goes into both the key and the
     * description, and the value is clamped to 0.0–16.0.
     */
    private static ModConfigSpec.DoubleValue budget(ModConfigSpec.Builder b, int tier, double def) {
        return b.comment("Call budget added by CPU T" + tier + ".").defineInRange("cpuCallBudget" + tier, def, 0.0, 16.0);
    }

    /**
     * Keys are cpuTimeslice1 to cpuTimeslice3, and each value is clamped to 0.0–8.0.
     */
    private static ModConfigSpec.DoubleValue timeslice(ModConfigSpec.Builder b, int tier, double def) {
        return b.comment("Lua timeslice fraction added by CPU T" + tier + ".").defineInRange("cpuTimeslice" + tier, def, 0.0, 8.0);
    }

    /**
     * Each tier's cap is limited to 0–64 components. The key is cpuComponents plus the tier
     * number.
     */
    private static ModConfigSpec.IntValue components(ModConfigSpec.Builder b, int tier, int def) {
        return b.comment("Peripheral component cap added by CPU T" + tier + ".").defineInRange("cpuComponents" + tier, def, 0, 64);
    }

    /**
     * The key is passed in whole because RAM and HDD share this helper, for example "ramBytes1" or
     * "hddBytes3".
     */
    private static ModConfigSpec.LongValue bytes(ModConfigSpec.Builder b, String key, long def) {
        return b.defineInRange(key, def, 0L, 1L << 26);
    }
}
