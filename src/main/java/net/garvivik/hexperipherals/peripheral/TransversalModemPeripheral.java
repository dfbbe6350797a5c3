package net.garvivik.hexperipherals.peripheral;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.http.HttpEnergyRules;
import net.garvivik.hexperipherals.http.HttpUplink;

import org.jetbrains.annotations.Nullable;

/**
 * The transversal modem peripheral: reports its energy state and rates, and
 * bills HTTP requests against the modem's own energy buffer through the
 * {@link HttpUplink} interface.
 */
public final class TransversalModemPeripheral implements IPeripheral, HttpUplink {
    private final TransversalModemBlockEntity blockEntity;

    public TransversalModemPeripheral(TransversalModemBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public String getType() {
        // This type name is what Lua scripts see for the peripheral.
        return "transversal_modem";
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Peripherals are equal only when they wrap the same block entity.
        return other instanceof TransversalModemPeripheral p && p.blockEntity == blockEntity;
    }

    /** Energy currently stored in the modem's own buffer. */
    @LuaFunction
    public final int getEnergy() throws LuaException {
        requireEnabled();
        return blockEntity.energy().getEnergyStored();
    }

    /** The modem's energy buffer capacity. */
    @LuaFunction
    public final int getEnergyCapacity() throws LuaException {
        requireEnabled();
        return blockEntity.energy().getMaxEnergyStored();
    }

    /** The exposed rates and whether energy is required. */
    @LuaFunction
    public final Map<String, Object> getRates() throws LuaException {
        requireEnabled();
        Map<String, Object> rates = new HashMap<>();
        rates.put("baseCost", HttpEnergyRules.baseCost());
        rates.put("sendPerByte", HttpEnergyRules.sendPerByte());
        rates.put("receivePerByte", HttpEnergyRules.receivePerByte());
        // Read from the block entity, the same source that estimateCost and the uplink billing
        // use.
        rates.put("requireEnergy", blockEntity.energyRequired());
        return rates;
    }

    /** Estimate a request's cost for the given sent/received body sizes; 0 when energy is not required. */
    @LuaFunction
    public final int estimateCost(int sendBytes, int receiveBytes) throws LuaException {
        requireEnabled();
        // With energy off every request is free, whatever its size.
        if (!blockEntity.energyRequired()) return 0;
        // The body sizes come straight from Lua; no range check is made here.
        return HttpEnergyRules.runtimeCost(sendBytes, receiveBytes);
    }

    /** Fails when the HTTP feature is disabled. */
    private static void requireEnabled() throws LuaException {
        if (!HexFeatures.http()) throw new LuaException("disabled");
    }

    // ---- HttpUplink: billing against the modem's own energy ----

    @Override
    public int energyStored() {
        // The uplink methods are not Lua functions and skip the feature check; they go straight to
        // the block entity's buffer.
        return blockEntity.energyStored();
    }

    @Override
    public boolean canPay(int cost) {
        return blockEntity.canPay(cost);
    }

    @Override
    public boolean tryBill(int cost) {
        // The returned flag reports whether the block entity accepted the charge.
        return blockEntity.tryBill(cost);
    }

    @Override
    public boolean energyRequired() {
        return blockEntity.energyRequired();
    }
}
