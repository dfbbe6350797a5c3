/*
 * Exposes a network exchange block to ComputerCraft Lua: reading its address, energy and the
 * network's rates, and opening, closing, listing, probing and sending over circuits to other
 * exchanges. Each Lua call first checks the feature flag, then works through the level's
 * CableTopology obtained from CableNetworks, turning any TopologyResult error into a LuaException
 * carrying the lowercased error name. Calls that touch the topology run on the server main thread;
 * commission and decommission mark the network data dirty and queue circuit events at both
 * endpoint exchanges. send checks the payload, quotes the route, confirms the peer is loaded,
 * takes the energy, then queues the message at the peer.
 */
package net.garvivik.hexperipherals.peripheral;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.AttachedComputerSet;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.energy.EnergyRequirement;
import net.garvivik.hexperipherals.network.BlockKey;
import net.garvivik.hexperipherals.network.CableTopology;
import net.garvivik.hexperipherals.network.Circuit;
import net.garvivik.hexperipherals.network.CircuitState;
import net.garvivik.hexperipherals.network.HdxPayloads;
import net.garvivik.hexperipherals.network.HexAddresses;
import net.garvivik.hexperipherals.network.HexEnergyRules;
import net.garvivik.hexperipherals.network.TopologyError;
import net.garvivik.hexperipherals.network.TopologyResult;
import net.garvivik.hexperipherals.world.CableNetworks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public final class NetworkExchangePeripheral implements IPeripheral {
    private final NetworkExchangeBlockEntity blockEntity;
    /**
     * Tracks every computer attached to this peripheral so queueEvent can broadcast to all of
     * them; attach and detach keep it current.
     */
    private final AttachedComputerSet computers = new AttachedComputerSet();

    public NetworkExchangePeripheral(NetworkExchangeBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public String getType() {
        return "network_exchange";
    }

    @Override
    public void attach(IComputerAccess computer) {
        computers.add(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
        computers.remove(computer);
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Equality is by block entity identity, so two wrappers around the same block compare
        // equal.
        return other instanceof NetworkExchangePeripheral peripheral && peripheral.blockEntity == blockEntity;
    }

    public void queueEvent(String name, Object... args) {
        computers.queueEvent(name, args);
    }

    @LuaFunction
    public final String getAddress() throws LuaException {
        requireEnabled();
        return blockEntity.address();
    }

    @LuaFunction
    public final int getEnergy() throws LuaException {
        requireEnabled();
        return blockEntity.energy().getEnergyStored();
    }

    @LuaFunction
    public final int getEnergyCapacity() throws LuaException {
        requireEnabled();
        return blockEntity.energy().getMaxEnergyStored();
    }

    @LuaFunction
    public final Map<String, Object> getRates() throws LuaException {
        requireEnabled();
        Map<String, Object> rates = new HashMap<>();
        rates.put("baseCost", HexEnergyRules.baseCost());
        rates.put("costPerBlock", HexEnergyRules.costPerBlock());
        rates.put("energyCapacity", HexEnergyRules.energyCapacity());
        rates.put("energyTransfer", HexEnergyRules.energyTransfer());
        rates.put("maxStringPayload", HexEnergyRules.maxStringPayload());
        rates.put("maxPayloadDepth", HdxPayloads.MAX_DEPTH);
        rates.put("maxCircuitLength", HexEnergyRules.maxCircuitLength());
        // Whether energy is required is decided per level, so the same build can report true in
        // one world and false in another.
        rates.put("requireEnergy", EnergyRequirement.isRequired(blockEntity.getLevel()));
        return rates;
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> commission(String address) throws LuaException {
        requireEnabled();
        // unwrap throws before anything is marked dirty, so a refused commission leaves the saved
        // network data and the panel untouched.
        Circuit circuit = unwrap(topology().commission(blockEntity.address(), HexAddresses.normalize(address)));
        CableNetworks.markDirty(serverLevel());
        blockEntity.refreshPanel(serverLevel());
        // Both endpoints are told, so a computer at the far exchange also learns of the new
        // circuit.
        notifyCircuit("up", circuit);
        return circuitTable(circuit);
    }

    @LuaFunction(mainThread = true)
    public final boolean decommission(String circuitId) throws LuaException {
        requireEnabled();
        UUID id;
        try {
            // A malformed id is reported as invalid_circuit_id rather than surfacing Java's
            // exception.
            id = UUID.fromString(circuitId);
        } catch (IllegalArgumentException exception) {
            throw new LuaException("invalid_circuit_id");
        }
        Circuit circuit = unwrap(topology().decommission(id, blockEntity.address()));
        CableNetworks.markDirty(serverLevel());
        notifyCircuit("down", circuit);
        return true;
    }

    @LuaFunction(mainThread = true)
    public final List<Map<String, Object>> listCircuits() throws LuaException {
        requireEnabled();
        List<Map<String, Object>> tables = new ArrayList<>();
        for (Circuit circuit : topology().circuitsFor(blockEntity.address())) {
            tables.add(circuitTable(circuit));
        }
        return tables;
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> ping(String address) throws LuaException {
        requireEnabled();
        Circuit circuit = topology().circuitForPair(blockEntity.address(), HexAddresses.normalize(address));
        // A circuit that exists but is DOWN is reported the same as no circuit at all.
        if (circuit == null || circuit.state() == CircuitState.DOWN) {
            throw new LuaException(TopologyError.NO_CIRCUIT.name().toLowerCase(Locale.ROOT));
        }
        Map<String, Object> table = circuitTable(circuit);
        table.put("energyCost", billedCost(circuit.sealedWeight()));
        return table;
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> send(String address, int port, Object payload) throws LuaException {
        requireEnabled();
        // The payload is copied and checked against the string and depth limits first, so an
        // oversized payload fails before any route lookup or energy is spent.
        Object safe = HdxPayloads.copySafe(payload, HexEnergyRules.maxStringPayload());
        ServerLevel level = serverLevel();
        boolean requireEnergy = EnergyRequirement.isRequired(level);
        CableTopology topology = CableNetworks.get(level);
        // With energy not required, available is set to the int maximum so the topology's
        // affordability check always passes.
        int available = requireEnergy ? blockEntity.energy().getEnergyStored() : Integer.MAX_VALUE;
        String peer = HexAddresses.normalize(address);
        CableTopology.SendQuote quote = unwrap(topology.send(blockEntity.address(), peer, available));
        BlockKey destKey = topology.exchangePos(peer);
        if (destKey == null) {
            throw new LuaException(TopologyError.UNKNOWN_EXCHANGE.name().toLowerCase(Locale.ROOT));
        }
        BlockPos destPos = CableNetworks.pos(destKey);
        // The peer is checked to be loaded before energy is taken, so sending to an unloaded
        // exchange costs nothing.
        if (!(level.getBlockEntity(destPos) instanceof NetworkExchangeBlockEntity destination)) {
            throw new LuaException("peer_unloaded");
        }
        int billed = requireEnergy ? quote.energyCost() : 0;
        // extractEnergy is capped per call at the transfer rate, so the cost is taken in steps;
        // taking less than billed means the buffer ran short.
        int taken = 0;
        int step;
        // For example, with billed 250 and a transfer cap of 100 per call, steps of 100, 100 and
        // 50 reach 250; with only 180 stored, steps of 100 and 80 are followed by 0, the loop
        // stops at 180 and the send fails with no_energy.
        while (taken < billed && (step = blockEntity.energy().extractEnergy(billed - taken, false)) > 0) {
            taken += step;
        }
        if (taken < billed) {
            throw new LuaException(TopologyError.NO_ENERGY.name().toLowerCase(Locale.ROOT));
        }
        // The message carries this exchange's address as the sender, so the receiver can reply by
        // address.
        destination.queueMessage(blockEntity.address(), port, safe);
        blockEntity.markActivity();
        Map<String, Object> result = new HashMap<>();
        result.put("circuitId", quote.circuit().id().toString());
        result.put("energyCost", billed);
        return result;
    }

    /**
     * Builds the Lua table for a circuit as seen from this exchange: peer is the opposite
     * endpoint, and distance is the sealed weight that also drives the energy cost.
     */
    private Map<String, Object> circuitTable(Circuit circuit) {
        Map<String, Object> table = new HashMap<>();
        table.put("circuitId", circuit.id().toString());
        table.put("state", circuit.state().name().toLowerCase(Locale.ROOT));
        table.put("peer", circuit.peerOf(blockEntity.address()));
        table.put("distance", circuit.sealedWeight());
        table.put("energyCost", billedCost(circuit.sealedWeight()));
        table.put("epoch", circuit.epoch());
        return table;
    }

    /**
     * Queues the event at each endpoint exchange, this one included; an endpoint with no known
     * position or whose block is not a loaded exchange is skipped.
     */
    private void notifyCircuit(String action, Circuit circuit) throws LuaException {
        ServerLevel level = serverLevel();
        CableTopology topology = CableNetworks.get(level);
        for (String endpoint : List.of(circuit.endpointA(), circuit.endpointB())) {
            BlockKey key = topology.exchangePos(endpoint);
            if (key == null) {
                continue;
            }
            if (level.getBlockEntity(CableNetworks.pos(key))
                    instanceof NetworkExchangeBlockEntity exchange) {
                exchange.queueCircuitEvent(action, circuit);
            }
        }
    }

    /**
     * Delegates to EnergyRequirement so the cost shown is zero when the level does not require
     * energy.
     */
    private int billedCost(int sealedWeight) {
        return EnergyRequirement.billedCost(blockEntity.getLevel(), sealedWeight);
    }

    private void requireEnabled() throws LuaException {
        if (!HexFeatures.networkExchange()) {
            throw new LuaException("disabled");
        }
    }

    private CableTopology topology() throws LuaException {
        return CableNetworks.get(serverLevel());
    }

    /**
     * A client level or a missing level both fail the instanceof test and give not_on_server.
     */
    private ServerLevel serverLevel() throws LuaException {
        if (blockEntity.getLevel() instanceof ServerLevel serverLevel) {
            return serverLevel;
        }
        throw new LuaException("not_on_server");
    }

    /**
     * The Lua error text is the enum name lowercased, for example NO_CIRCUIT becomes no_circuit.
     */
    private static <T> T unwrap(TopologyResult<T> result) throws LuaException {
        if (!result.isOk()) {
            throw new LuaException(result.error().name().toLowerCase(Locale.ROOT));
        }
        return result.value();
    }
}
