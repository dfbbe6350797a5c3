/*
 * Holds the transversal modem's FE, with the capacity and transfer cap read from HttpEnergyRules
 * at call time instead of the constructor values. Every method that reads or writes the stored
 * amount is synchronized on this storage, so concurrent receive, extract, read and load calls
 * cannot interleave. Real transfers mark the block entity changed so the amount is saved.
 */
package net.garvivik.hexperipherals.energy;

import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.http.HttpEnergyRules;
import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * Forge Energy storage exposed by the transversal modem.
 * Neighbour automation can insert and extract at the configured transfer cap.
 */
public final class ModemEnergyStorage extends EnergyStorage {

    private final TransversalModemBlockEntity blockEntity;

    public ModemEnergyStorage(TransversalModemBlockEntity blockEntity) {
        // The constructor limits only seed the base class; the overrides below read the live
        // HttpEnergyRules values.
        super(HttpEnergyRules.ENERGY_CAPACITY, HttpEnergyRules.ENERGY_TRANSFER, HttpEnergyRules.ENERGY_TRANSFER);
        this.blockEntity = blockEntity;
    }

    @Override
    public int getMaxEnergyStored() {
        return HttpEnergyRules.capacity();
    }

    @Override
    public synchronized int receiveEnergy(int maxReceive, boolean simulate) {
        if (!canReceive() || maxReceive <= 0) return 0;
        // Example: capacity 20000, stored 19900, transfer 500, offer 300 gives min(100, min(500,
        // 300)) = 100 accepted.
        int received = Math.min(getMaxEnergyStored() - this.energy, Math.min(HttpEnergyRules.transfer(), maxReceive));
        if (!simulate && received > 0) {
            this.energy += received;
            blockEntity.setChanged();
        }
        // After the capacity is lowered below the stored amount, the computed space is negative,
        // and this returns 0 instead.
        return Math.max(0, received);
    }

    @Override
    public synchronized int extractEnergy(int maxExtract, boolean simulate) {
        if (!canExtract() || maxExtract <= 0) return 0;
        int extracted = Math.min(this.energy, Math.min(HttpEnergyRules.transfer(), maxExtract));
        if (!simulate && extracted > 0) {
            this.energy -= extracted;
            blockEntity.setChanged();
        }
        return Math.max(0, extracted);
    }

    /** Synchronised read of the stored amount. */
    @Override
    public synchronized int getEnergyStored() {
        // The read takes the same lock as the transfers, so it never observes a transfer that is
        // only partly done.
        return super.getEnergyStored();
    }

    /** Load path that bypasses the neighbour transfer-rate limit. */
    public synchronized void load(int stored) {
        // The clamp keeps a loaded amount within 0..current capacity, trimming values saved under
        // a larger capacity.
        this.energy = Math.clamp(stored, 0, getMaxEnergyStored());
    }
}
