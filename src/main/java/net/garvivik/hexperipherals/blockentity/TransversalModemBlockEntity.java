/*
 * Serves as the energy side of an HTTP uplink: it reports stored energy and whether energy is
 * required, and bills costs against a modem energy buffer. Each successful bill marks activity.
 * For calls from other threads, tryBill locks on the energy storage and setChanged reschedules
 * itself onto the server thread. The energy requirement is cached in a volatile field that is
 * refreshed on setLevel, on onLoad and on every server tick, and it is read while no level is set.
 * Server ticks count activity down and, every 10 ticks, sync stored energy to clients if it
 * changed.
 */
package net.garvivik.hexperipherals.blockentity;

import net.garvivik.hexperipherals.energy.EnergyRequirement;
import net.garvivik.hexperipherals.energy.ModemEnergyStorage;
import net.garvivik.hexperipherals.http.HttpUplink;
import net.garvivik.hexperipherals.peripheral.TransversalModemPeripheral;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.BlockPos;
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

/** Stores the modem energy buffer and transient peripheral-call activity. */
public class TransversalModemBlockEntity extends BlockEntity implements HttpUplink {
    /**
     * Value that markActivity loads into the countdown; clientTick and serverTick each take one
     * off per tick.
     */
    public static final int ACTIVITY_TICKS = 20;

    private final ModemEnergyStorage energy = new ModemEnergyStorage(this);
    private final TransversalModemPeripheral peripheral = new TransversalModemPeripheral(this);
    private int activityTicks;
    /**
     * The -1 start makes the first 10-tick check sync any non-negative stored amount.
     */
    private int lastSyncedEnergy = -1;
    /** Last known energy requirement, used while no level is set. */
    private volatile boolean energyRequired = true;

    public TransversalModemBlockEntity(BlockPos pos, BlockState state) {
        super(HexBlockEntities.TRANSVERSAL_MODEM.get(), pos, state);
    }

    public ModemEnergyStorage energy() {
        return energy;
    }

    public TransversalModemPeripheral peripheral() {
        return peripheral;
    }

    public int activityTicks() {
        return activityTicks;
    }

    public void markActivity() {
        activityTicks = ACTIVITY_TICKS;
        setChanged();
    }

    @Override
    public int energyStored() {
        return energy.getEnergyStored();
    }

    @Override
    public boolean energyRequired() {
        Level world = this.level;
        // The level is read once into a local, so it cannot become null between the check and the
        // call.
        return world != null
                ? EnergyRequirement.isRequired(world)
                : energyRequired;
    }

    @Override
    public boolean canPay(int cost) {
        // When energy is not required, every cost can be paid.
        if (!energyRequired()) {
            return true;
        }
        // This only checks the buffer and reserves nothing, so tryBill repeats the check under the
        // lock.
        return energy.getEnergyStored() >= cost;
    }

    @Override
    public boolean tryBill(int cost) {
        // A zero or negative cost, or a level without energy requirement, succeeds without
        // touching the buffer but still counts as activity.
        if (cost <= 0 || !energyRequired()) {
            markActivity();
            return true;
        }
        // Holding the energy lock makes the stored check and the extraction one step, so two bills
        // cannot both pass on the same energy.
        synchronized (energy) {
            if (energy.getEnergyStored() < cost) {
                return false;
            }
            // extractEnergy is capped per call at the transfer rate, so a larger cost is taken in steps.
            int extracted = 0;
            int step;
            // As an illustration, with a per-call cap of 1000, a cost of 2500 is taken as 1000,
            // 1000 and 500. The loop also stops as soon as a step returns 0.
            while (extracted < cost && (step = energy.extractEnergy(cost - extracted, false)) > 0) {
                extracted += step;
            }
            // If extraction stops short of the cost, the bill reports failure.
            if (extracted < cost) {
                return false;
            }
        }
        // This is called outside the lock; off the server thread, its setChanged only schedules
        // work.
        markActivity();
        return true;
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TransversalModemBlockEntity be) {
        if (be.activityTicks > 0) {
            be.activityTicks--;
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TransversalModemBlockEntity be) {
        // Refreshed every tick so the cached flag stays current for threads that read it.
        be.refreshEnergyRequirement(level);
        if (be.activityTicks > 0) {
            be.activityTicks--;
        }
        // Energy is synced at most once per 10 game ticks.
        if (!(level instanceof ServerLevel) || level.getGameTime() % 10L != 0L) {
            return;
        }

        int stored = be.energy.getEnergyStored();
        if (stored != be.lastSyncedEnergy) {
            be.lastSyncedEnergy = stored;
            be.setChanged();
        }
    }

    /** Off the server thread, the update is rescheduled onto it. */
    @Override
    public void setChanged() {
        // The off-thread path queues a retry on the server thread. The retry is skipped if the
        // block entity has been removed by the time it runs.
        if (level instanceof ServerLevel serverLevel && !serverLevel.getServer().isSameThread()) {
            serverLevel.getServer().execute(() -> {
                if (!isRemoved()) {
                    // This runs on the server thread, so the call takes the direct path below.
                    setChanged();
                }
            });
            return;
        }
        super.setChanged();
        if (level instanceof ServerLevel serverLevel) {
            BlockState state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The update tag reuses the saved fields, so clients receive energy along with activity.
        saveAdditional(tag, registries);
        tag.putInt("Activity", activityTicks);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
        activityTicks = tag.getInt("Activity");
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing "Energy" key reads as 0.
        energy.load(tag.getInt("Energy"));
        activityTicks = tag.getInt("Activity");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Activity", activityTicks);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Caches the requirement as soon as a level is attached, before any tick runs.
        refreshEnergyRequirement(level);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        refreshEnergyRequirement(this.level);
    }

    private void refreshEnergyRequirement(Level world) {
        // The volatile write makes the new value visible to other threads that call
        // energyRequired.
        this.energyRequired = EnergyRequirement.isRequired(world);
    }
}
