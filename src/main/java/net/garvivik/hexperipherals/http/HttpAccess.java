/*
 * Gates and bills a computer's HTTP traffic against an HttpUplink it can reach. bind and unbind
 * keep a registry of live computers keyed by id, and PINNED remembers the last uplink that
 * resolved for each id, so billing can still reach a modem while the computer is not registered.
 * requireModem and bill look up an uplink through HttpUplinkLocator and HttpUplinkPicker, pin it
 * and charge it. Costs come from HttpEnergyRules and are zero when energy is not required. When
 * the http feature is off, every check passes.
 */
package net.garvivik.hexperipherals.http;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.LuaException;

import java.util.concurrent.ConcurrentHashMap;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.garvivik.hexperipherals.energy.EnergyRequirement;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class HttpAccess {

    public static final String NO_MODEM = "no_modem";
    public static final String NO_ENERGY = "no_energy";

    /**
     * Both maps are keyed by IComputerSystem.getID().
     */
    private static final ConcurrentHashMap<Integer, IComputerSystem> COMPUTERS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, HttpUplink> PINNED = new ConcurrentHashMap<>();

    private HttpAccess() {
    }

    public static void bind(IComputerSystem computer) {
        if (computer == null) return;
        COMPUTERS.put(computer.getID(), computer);
    }

    public static void unbind(IComputerSystem computer) {
        if (computer == null) return;
        // The pin is dropped as well, so later lookups for this id cannot fall back to the old
        // modem.
        COMPUTERS.remove(computer.getID());
        PINNED.remove(computer.getID());
    }

    /**
     * Returns null when traffic is allowed, which happens when the feature is off, the config does
     * not demand a modem, or an uplink is found; otherwise it returns NO_MODEM. The lookup uses
     * cost 0 and pins the uplink it finds.
     */
    @Nullable
    public static String requireModem(int computerId) {
        if (!HexFeatures.http() || !HexPeripheralsConfig.httpRequireModem()) {
            return null;
        }
        HttpUplink uplink = resolve(computerId, 0);
        if (uplink == null) {
            return NO_MODEM;
        }
        PINNED.put(computerId, uplink);
        return null;
    }

    /**
     * Uploads include the configured base cost. Downloads below pass a base of 0 and pay only per
     * byte.
     */
    public static boolean billUpload(int computerId, long sendBytes) {
        int cost = energyRequired(computerId) ? HttpEnergyRules.runtimeUploadCost(sendBytes) : 0;
        return bill(computerId, cost);
    }

    public static boolean billDownload(int computerId, long receiveBytes) {
        int cost = energyRequired(computerId) ? HttpEnergyRules.runtimeDownloadCost(receiveBytes) : 0;
        return bill(computerId, cost);
    }

    /**
     * The modem check runs first, so a missing modem throws NO_MODEM before any billing. This send
     * charge uses a base of 0, so the cost is sendBytes times sendPerByte; a failed charge throws
     * NO_ENERGY.
     */
    public static void billPayloadSendOrThrow(int computerId, long sendBytes) throws LuaException {
        String modemError = requireModem(computerId);
        if (modemError != null) {
            throw new LuaException(modemError);
        }

        int cost = energyRequired(computerId)
                ? HttpEnergyRules.cost(sendBytes, 0L, 0, HttpEnergyRules.sendPerByte(), HttpEnergyRules.receivePerByte())
                : 0;
        if (!bill(computerId, cost)) {
            throw new LuaException(NO_ENERGY);
        }
    }

    public static boolean billReceive(int computerId, long receiveBytes) {
        return billDownload(computerId, receiveBytes);
    }

    /**
     * When no uplink is found, the call succeeds only if the config does not demand a modem. A
     * cost of zero or less succeeds without calling tryBill, but the uplink is still pinned.
     */
    private static boolean bill(int computerId, int cost) {
        if (!HexFeatures.http()) {
            return true;
        }
        HttpUplink uplink = resolve(computerId, cost);
        if (uplink == null) {
            return !HexPeripheralsConfig.httpRequireModem();
        }
        PINNED.put(computerId, uplink);
        return cost <= 0 || uplink.tryBill(cost);
    }

    /**
     * An unregistered computer falls back to its pinned uplink. A registered one searches afresh
     * and prefers an uplink that can pay the cost.
     */
    @Nullable
    private static HttpUplink resolve(int computerId, int cost) {
        IComputerSystem computer = COMPUTERS.get(computerId);
        if (computer == null) {
            HttpUplink pinned = PINNED.get(computerId);
            if (pinned != null && (cost <= 0 ? true : pinned.canPay(cost))) {
                return pinned;
            }
            return pinned;
        }
        return pickFromComputer(computer, cost);
    }

    /**
     * The world's rule is read only when the computer is registered and its level can be obtained.
     */
    private static boolean energyRequired(int computerId) {
        HttpUplink uplink = peekUplink(computerId);
        IComputerSystem computer = COMPUTERS.get(computerId);
        Boolean worldRequiresEnergy = null;
        if (computer != null) {
            Level level = computerLevel(computer);
            if (level != null) {
                worldRequiresEnergy = EnergyRequirement.isRequired(level);
            }
        }
        return decideEnergyRequired(uplink, worldRequiresEnergy, HexPeripheralsConfig.requireEnergy());
    }

    /**
     * The first source present wins: the uplink's own flag, then the world's rule, then the
     * config. For example, no uplink, a world rule of false and a config of true gives false.
     */
    static boolean decideEnergyRequired(
            @Nullable HttpUplink uplink,
            @Nullable Boolean computerWorldRequiresEnergy,
            boolean configRequiresEnergy) {
        if (uplink != null) {
            return uplink.energyRequired();
        }
        if (computerWorldRequiresEnergy != null) {
            return computerWorldRequiresEnergy;
        }
        return configRequiresEnergy;
    }

    /**
     * Searches at cost 0 without pinning, and falls back to the pinned uplink when a registered
     * computer reaches none.
     */
    @Nullable
    private static HttpUplink peekUplink(int computerId) {
        IComputerSystem computer = COMPUTERS.get(computerId);
        if (computer != null) {
            HttpUplink picked = pickFromComputer(computer, 0);
            if (picked != null) {
                return picked;
            }
        }
        return PINNED.get(computerId);
    }

    @Nullable
    private static HttpUplink pickFromComputer(IComputerSystem computer, int cost) {
        return HttpUplinkPicker.pick(HttpUplinkLocator.locate(computer), cost);
    }

    /**
     * A failing getLevel counts as an unknown level, so the energy decision falls back to the
     * config.
     */
    @Nullable
    private static Level computerLevel(IComputerSystem computer) {
        try {
            return computer.getLevel();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

}
