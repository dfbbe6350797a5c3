/*
 * Tracks an exchange's address, energy buffer, activity countdown and panel state, and pushes them
 * to clients. The panel state is whether an up circuit exists and how much energy it needs. On a
 * server-side load, when the feature flag is on, the exchange registers with the level's cable
 * topology through the block behind its front face; the topology returns the address it keeps.
 * Server ticks count activity down and, every 10 game ticks, recompute the panel from the
 * topology. They call setChanged only when linked, need or stored energy differ, because
 * setChanged here also sends a block update to clients. Peripheral events are queued for circuit
 * changes and incoming messages.
 */
package net.garvivik.hexperipherals.blockentity;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.block.NetworkExchangeBlock;
import net.garvivik.hexperipherals.energy.EnergyRequirement;
import net.garvivik.hexperipherals.energy.ExchangeEnergyStorage;
import net.garvivik.hexperipherals.network.BlockKey;
import net.garvivik.hexperipherals.network.CableTopology;
import net.garvivik.hexperipherals.network.Circuit;
import net.garvivik.hexperipherals.network.HexAddresses;
import net.garvivik.hexperipherals.peripheral.NetworkExchangePeripheral;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.garvivik.hexperipherals.world.CableNetworks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stores the exchange identity, energy, and serverward circuit view shown on its panel.
 */
public class NetworkExchangeBlockEntity extends BlockEntity {
    /**
     * Value that markActivity loads into the countdown; both tick methods take one off per tick.
     */
    public static final int ACTIVITY_TICKS = 20;

    private final ExchangeEnergyStorage energy = new ExchangeEnergyStorage(this);
    private final NetworkExchangePeripheral peripheral = new NetworkExchangePeripheral(this);
    /**
     * A random address is kept until a saved "Address" or the topology's answer in
     * registerWithTopology replaces it.
     */
    private String address = HexAddresses.random();
    private int activityTicks;
    private boolean linked;
    /**
     * Energy the up circuit needs, shown on the panel; it is forced to 0 when the level does not
     * require energy.
     */
    private int need;
    /**
     * Starts at -1 so that the first 10-tick check compares unequal with any non-negative stored
     * amount and syncs once.
     */
    private int lastSyncedEnergy = -1;

    public NetworkExchangeBlockEntity(BlockPos pos, BlockState state) {
        super(HexBlockEntities.NETWORK_EXCHANGE.get(), pos, state);
    }

    public String address() {
        return address;
    }

    public ExchangeEnergyStorage energy() {
        return energy;
    }

    public NetworkExchangePeripheral peripheral() {
        return peripheral;
    }

    public boolean linked() {
        return linked;
    }

    public int need() {
        return need;
    }

    public int activityTicks() {
        return activityTicks;
    }

    public void markActivity() {
        activityTicks = ACTIVITY_TICKS;
        // This override of setChanged also sends a client update, so the indicator lights up for
        // viewers at once.
        setChanged();
    }

    public void queueCircuitEvent(String action, Circuit circuit) {
        // The event carries the action, the circuit id as a string, the address at the other end
        // of the circuit and its epoch.
        String peer = circuit.peerOf(address);
        peripheral.queueEvent("hdx_circuit", action, circuit.id().toString(), peer, circuit.epoch());
    }

    public void queueMessage(String from, int port, Object payload) {
        // Every incoming message lights the activity indicator, and through setChanged it also
        // pushes a client update.
        markActivity();
        peripheral.queueEvent("hdx_message", from, port, payload);
    }

    public void registerWithTopology(ServerLevel level) {
        // The exchange attaches to the cable at the block directly behind the way it faces.
        Direction back = getBlockState().getValue(NetworkExchangeBlock.FACING).getOpposite();
        BlockKey attach = CableNetworks.key(worldPosition.relative(back));
        // The topology's returned address replaces the local one, so the field always holds what
        // the topology settled on.
        address = CableNetworks.get(level).placeExchange(
                CableNetworks.key(worldPosition), address, attach);
        refreshPanel(level);
        // The topology and this entity are dirtied separately: the first for the shared network
        // data, the second for the address and the panel sync.
        CableNetworks.markDirty(level);
        setChanged();
    }

    public void refreshPanel(ServerLevel level) {
        CableTopology topology = CableNetworks.get(level);
        linked = topology.hasUpCircuit(address);
        // upCircuitNeed is only consulted when energy is required in this level.
        need = EnergyRequirement.isRequired(level)
                ? topology.upCircuitNeed(address) : 0;
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, NetworkExchangeBlockEntity be) {
        // markActivity sets 20 and each tick takes one, so the indicator fades about one second
        // later.
        if (be.activityTicks > 0) {
            be.activityTicks--;
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, NetworkExchangeBlockEntity be) {
        // The server counts down too, so a later sync does not send a stale, higher activity
        // value.
        if (be.activityTicks > 0) {
            be.activityTicks--;
        }
        // The panel is refreshed only every 10 game ticks. For example, at game time 130 it runs,
        // and at 131 to 139 it returns here.
        if (!(level instanceof ServerLevel serverLevel) || serverLevel.getGameTime() % 10L != 0L) {
            return;
        }
        boolean wasLinked = be.linked;
        int wasNeed = be.need;
        be.refreshPanel(serverLevel);
        int energyStored = be.energy.getEnergyStored();
        // Example: if linked and need are unchanged and energy stays at 500 while last synced was
        // 500, nothing is sent; if energy drops to 480, one update is sent and 480 is remembered.
        if (wasLinked != be.linked || wasNeed != be.need
                || energyStored != be.lastSyncedEnergy) {
            be.lastSyncedEnergy = energyStored;
            be.setChanged();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration happens only on the server and only when the network exchange feature is
        // on; client copies never touch the topology.
        if (HexFeatures.networkExchange()
                && level instanceof ServerLevel serverLevel) {
            registerWithTopology(serverLevel);
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // On the server, every setChanged also resends the block entity data, so frequent callers
        // produce frequent packets.
        if (level instanceof ServerLevel serverLevel) {
            BlockState state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        tag.putInt("Activity", activityTicks);
        tag.putBoolean("Linked", linked);
        tag.putInt("Need", need);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
        activityTicks = tag.getInt("Activity");
        linked = tag.getBoolean("Linked");
        need = tag.getInt("Need");
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // If there is no saved address, the random one from construction is kept.
        if (tag.contains("Address")) {
            address = tag.getString("Address");
        }
        // getInt yields 0 for a missing key, so a tag without "Energy" loads an empty buffer.
        energy.load(tag.getInt("Energy"));
        activityTicks = tag.getInt("Activity");
        linked = tag.getBoolean("Linked");
        need = tag.getInt("Need");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Address", address);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Activity", activityTicks);
        tag.putBoolean("Linked", linked);
        tag.putInt("Need", need);
    }
}
