/*
 * Holds the network exchange block's FE, with the capacity and per-call transfer limit read from
 * HexEnergyRules on every call rather than from the values fixed at construction. Receive and
 * extract clamp the amount, change the stored energy and mark the block entity changed so the new
 * level is saved. A simulated call only reports the amount. load restores a saved amount without
 * the transfer limit.
 */
package net.garvivik.hexperipherals.energy;

import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.network.HexEnergyRules;
import net.neoforged.neoforge.energy.EnergyStorage;

/** FE storage for the network exchange block, limited by the configured capacity and transfer rate. */
public final class ExchangeEnergyStorage extends EnergyStorage {
    private final NetworkExchangeBlockEntity blockEntity;

    public ExchangeEnergyStorage(NetworkExchangeBlockEntity blockEntity) {
        // These constructor values only seed the base class; getMaxEnergyStored and the two
        // transfer overrides use the live HexEnergyRules limits instead.
        super(HexEnergyRules.DEFAULT_ENERGY_CAPACITY, HexEnergyRules.DEFAULT_ENERGY_TRANSFER, HexEnergyRules.DEFAULT_ENERGY_TRANSFER);
        this.blockEntity = blockEntity;
    }

    @Override
    public int getMaxEnergyStored() {
        return HexEnergyRules.energyCapacity();
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (!canReceive() || maxReceive <= 0) {
            return 0;
        }
        // Example: capacity 10000, stored 9500, transfer limit 1000, offer 2000 gives min(500,
        // min(1000, 2000)) = 500 accepted.
        int received = Math.min(getMaxEnergyStored() - energy,
                Math.min(HexEnergyRules.energyTransfer(), maxReceive));
        if (!simulate && received > 0) {
            energy += received;
            blockEntity.setChanged();
        }
        // If the capacity is lowered below the stored amount, the free space is negative, and this
        // turns it into 0 instead of a negative return.
        return Math.max(0, received);
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (!canExtract() || maxExtract <= 0) {
            return 0;
        }
        int extracted = Math.min(energy, Math.min(HexEnergyRules.energyTransfer(), maxExtract));
        if (!simulate && extracted > 0) {
            energy -= extracted;
            blockEntity.setChanged();
        }
        return Math.max(0, extracted);
    }

    /** Bypasses the neighbour transfer limit for block-entity load. */
    public void load(int stored) {
        // Clamping to 0..capacity trims a saved amount that is above a since-lowered capacity and
        // lifts a negative one to zero.
        energy = Math.clamp(stored, 0, getMaxEnergyStored());
    }
}
