/*
 * Exposes a Lua global hexhw that reports this computer's hardware profile, call budget and
 * component use as fresh tables, and mounts its drives when the API starts. Every query resolves a
 * HardwareAccess anew, using the live one found for the computer and otherwise the one given at
 * construction. When both are null the queries raise "no hex hardware", and present() reports that
 * same check as a boolean.
 */
package net.garvivik.hexperipherals.lua;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.garvivik.hexperipherals.hardware.HardwareAccess;
import net.garvivik.hexperipherals.hardware.HardwareLookup;
import net.garvivik.hexperipherals.hardware.HardwareProfile;

/**
 * {@code hexhw}: mounts this computer's drives at startup and reports its hardware profile.
 * Calls try the live chassis first and fall back to the access given at construction.
 */
public final class HexHardwareAPI implements ILuaAPI {
    private final IComputerSystem computer;
    /**
     * May be null, in which case queries work only while a live lookup succeeds.
     */
    private final HardwareAccess fallback;

    public HexHardwareAPI(IComputerSystem computer, HardwareAccess fallback) {
        this.computer = computer;
        this.fallback = fallback;
    }

    @Override
    public String[] getNames() {
        return new String[]{"hexhw"};
    }

    @Override
    public String getModuleName() {
        return "hexhw";
    }

    @Override
    public void startup() {
        // Drives are mounted from the API's startup hook rather than from any Lua call.
        HardwareLookup.mountHdds(computer);
    }

    @LuaFunction
    public boolean present() {
        return resolve() != null;
    }

    @LuaFunction
    public Map<String, Object> getCpu() throws LuaException {
        HardwareProfile profile = access().profile();
        Map<String, Object> table = new HashMap<>();
        table.put("count", profile.cpuCount());
        table.put("maxTier", profile.maxCpuTier());
        table.put("callBudget", profile.callBudget());
        table.put("timeslice", profile.timesliceFraction());
        table.put("components", profile.componentCap());
        return table;
    }

    @LuaFunction
    public Map<String, Object> getMemory() throws LuaException {
        HardwareProfile profile = access().profile();
        Map<String, Object> table = new HashMap<>();
        table.put("total", profile.ramBytes());
        // Only the total comes from the profile; used is a constant 0.
        table.put("used", 0);
        return table;
    }

    @LuaFunction
    public Map<String, Object> getStorage() throws LuaException {
        HardwareProfile profile = access().profile();
        Map<String, Object> table = new HashMap<>();
        table.put("drives", profile.hddCount());
        table.put("bytes", profile.hddBytes());
        return table;
    }

    @LuaFunction
    public Map<String, Object> getCallBudget() throws LuaException {
        // Resolved once so remaining and maximum come from the same access.
        HardwareAccess access = access();
        Map<String, Object> table = new HashMap<>();
        table.put("remaining", access.budget().remaining());
        table.put("maximum", access.budget().maximum());
        return table;
    }

    @LuaFunction
    public Map<String, Object> getComponents() throws LuaException {
        HardwareProfile profile = access().profile();
        Map<String, Object> table = new HashMap<>();
        // The used count comes from the computer's attached peripherals, while max comes from the
        // profile.
        table.put("used", computer.getAvailablePeripherals().size());
        table.put("max", profile.componentCap());
        return table;
    }

    @LuaFunction
    public Map<String, Object> getChassis() throws LuaException {
        HardwareProfile profile = access().profile();
        Map<String, Object> table = new HashMap<>();
        // Enum names are lowercased.
        table.put("kind", profile.kind().name().toLowerCase(Locale.ROOT));
        table.put("tier", profile.chassisTier().name().toLowerCase(Locale.ROOT));
        table.put("canBoot", profile.canBoot());
        return table;
    }

    private HardwareAccess access() throws LuaException {
        HardwareAccess access = resolve();
        if (access == null) {
            throw new LuaException("no hex hardware");
        }
        return access;
    }

    /**
     * Looked up on every call, so a change in the live hardware is seen on the next query without
     * rebuilding the API.
     */
    private HardwareAccess resolve() {
        HardwareAccess live = HardwareLookup.find(computer);
        return live != null ? live : fallback;
    }
}
