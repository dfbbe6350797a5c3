/*
 * Extends the ComputerCraft turtle block entity with an eight-slot hardware container whose
 * compiled HardwareProfile decides whether the turtle's computer may run. A hardware change
 * recompiles the profile into one long-lived HardwareAccess, assigns drive IDs, sends the block to
 * clients, tries to copy the turtle's computer folder onto the first drive, and shuts the computer
 * down if it can no longer boot. createComputer attaches the access as a component and binds it by
 * computer ID, and serverTick rebinds it and resets its budget before the base tick. Hardware,
 * drive IDs, computer ID and two flags go to NBT and item components, with loadingHardware
 * suppressing change handling while they are restored.
 */
package net.garvivik.hexperipherals.blockentity;

import dan200.computercraft.api.component.ComputerComponents;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.TerminalSize;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;
import dan200.computercraft.shared.turtle.core.TurtleBrain;

import java.util.List;

import net.garvivik.hexperipherals.block.HexTurtleBlock;
import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.ComputerFolderMigration;
import net.garvivik.hexperipherals.hardware.HardwareAccess;
import net.garvivik.hexperipherals.hardware.HardwareComponents;
import net.garvivik.hexperipherals.hardware.HardwareInventories;
import net.garvivik.hexperipherals.hardware.HardwareLayouts;
import net.garvivik.hexperipherals.hardware.HardwareNbt;
import net.garvivik.hexperipherals.hardware.HardwarePersistence;
import net.garvivik.hexperipherals.hardware.HardwareProfile;
import net.garvivik.hexperipherals.hardware.HardwareRegistry;
import net.garvivik.hexperipherals.hardware.SlotLayout;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class HexTurtleBlockEntity extends TurtleBlockEntity {
    /**
     * Any edit to the hardware slots runs onHardwareChanged after the container's own setChanged.
     */
    private final SimpleContainer hardware = new SimpleContainer(8) {
        @Override public void setChanged() { super.setChanged(); onHardwareChanged(); }
    };
    /**
     * Starts with a basic, empty profile; refreshProfile in the constructor replaces it, and later
     * changes only swap its profile and drives, never the object.
     */
    private final HardwareAccess access = new HardwareAccess(HardwareProfile.compile(ChassisKind.TURTLE, ChassisTier.BASIC, List.of()));
    /**
     * Read and set from outside this class; here it is only loaded and saved.
     */
    private boolean vanillaKit;
    /**
     * Whether the last loaded tag contained hardware data, as reported by HardwareNbt.load.
     */
    private boolean sawHardwareTag;
    /**
     * Whether the last loaded tag contained the HexVanillaKit key at all, separate from its value.
     */
    private boolean sawVanillaKitTag;
    /**
     * Once true, transferComputerFiles returns true at once and never copies again.
     */
    private boolean computerFilesCopied;
    /**
     * True while hardware is being restored, so container edits skip onHardwareChanged.
     */
    private boolean loadingHardware;

    /**
     * Fuel limit is 100000 for an advanced turtle and 20000 otherwise; both values are chosen from
     * the block state.
     */
    public HexTurtleBlockEntity(BlockPos pos, BlockState state) {
        super(HexBlockEntities.TURTLE.get(), pos, state,
                () -> familyOf(state) == ComputerFamily.ADVANCED ? 100000 : 20000,
                familyOf(state));
        refreshProfile();
    }

    public static ComputerFamily familyOf(BlockState state) {
        return state.getBlock() instanceof HexTurtleBlock block && block.tier() == ChassisTier.ADVANCED ? ComputerFamily.ADVANCED : ComputerFamily.NORMAL;
    }

    public ChassisTier chassisTier() { return getBlockState().getBlock() instanceof HexTurtleBlock block ? block.tier() : ChassisTier.BASIC; }
    public SlotLayout layout() { return HardwareLayouts.layout(ChassisKind.TURTLE, chassisTier()); }
    public SimpleContainer hardware() { return hardware; }

    /** Drops installed hardware items into the world. */
    public void dropHardware() {
        if (level != null && !level.isClientSide()) Containers.dropContents(level, worldPosition, hardware);
    }

    public HardwareAccess access() { return access; }
    public boolean canBoot() { return access.profile().canBoot(); }
    public boolean vanillaKit() { return vanillaKit; }
    public boolean sawHardwareTag() { return sawHardwareTag; }
    public boolean sawVanillaKitTag() { return sawVanillaKitTag; }
    public void setVanillaKit(boolean vanillaKit) { this.vanillaKit = vanillaKit; }
    public boolean computerFilesCopied() { return computerFilesCopied; }
    /**
     * The profile is always refreshed afterwards so the access holds drive stacks that carry any
     * newly assigned IDs.
     */
    public boolean persistHddIds(MinecraftServer server) {
        boolean assigned = HardwareInventories.ensureHddIds(server, hardware, layout());
        refreshProfile();
        return assigned;
    }

    /**
     * Returns true if the files were copied before or are copied now. It returns false when no
     * drive is installed or the migration fails, leaving the flag unset so a later call can try
     * again.
     */
    public boolean transferComputerFiles(ServerLevel level) {
        persistHddIds(level.getServer());
        if (computerFilesCopied) return true;
        ItemStack hdd = HardwareInventories.firstHdd(hardware, layout());
        if (hdd.isEmpty()) return false;
        if (ComputerFolderMigration.transfer(level.getServer(), getComputerID(), hdd)) {
            computerFilesCopied = true;
            setChanged();
            return true;
        }
        return false;
    }

    public HardwareProfile refreshProfile() {
        HardwareProfile profile = HardwareInventories.profile(ChassisKind.TURTLE, chassisTier(), hardware);
        access.setProfile(profile);
        access.setHddStacks(HardwareInventories.hddStacks(hardware, layout()));
        return profile;
    }

    /**
     * Skipped while loading; loadHardware and applyImplicitComponents refresh the profile
     * themselves when they finish.
     */
    private void onHardwareChanged() {
        if (loadingHardware) return;
        setChanged();
        refreshProfile();
        if (level instanceof ServerLevel level) {
            persistHddIds(level.getServer());
            BlockState state = getBlockState();
            // UPDATE_CLIENTS sends the new hardware to clients without a neighbour update.
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
            transferComputerFiles(level);
        }
        ServerComputer computer = getServerComputer();
        // Removing hardware the profile needs to boot stops a running computer at once rather than
        // on the next tick.
        if (computer != null && !access.profile().canBoot() && computer.isOn()) computer.shutdown();
    }

    /**
     * IDs are assigned or the profile refreshed before building, so the access attached here is
     * current. The access is prepared before the computer exists and bound to its ID afterwards;
     * the terminal is 39 by 13.
     */
    protected ServerComputer createComputer(int id) {
        if (getLevel() instanceof ServerLevel level) persistHddIds(level.getServer());
        else refreshProfile();
        TurtleBrain brain = (TurtleBrain) getAccess();
        HardwareRegistry.prepare(access);
        ServerComputer computer = new ServerComputer((ServerLevel) getLevel(), getBlockPos(), ServerComputer.properties(id, getFamily())
                .label(getLabel()).terminalSize(new TerminalSize(39, 13)).storageCapacity(1L)
                .addComponent(ComputerComponents.TURTLE, brain)
                .addComponent(HardwareComponents.HARDWARE, access));
        brain.setupComputer(computer);
        HardwareRegistry.bind(id, access);
        return computer;
    }

    /**
     * The access is rebound to the existing computer and its budget reset before the base tick
     * runs it.
     */
    @Override protected void serverTick() {
        if (level instanceof ServerLevel level) persistHddIds(level.getServer());
        else refreshProfile();
        ServerComputer existing = getServerComputer();
        int beforeId = getComputerID();
        if (existing != null) {
            HardwareRegistry.bind(existing.getID(), access);
            access.resetBudget();
        }
        super.serverTick();
        // If the base tick just assigned a computer ID (for example, -1 before and 5 after), the
        // turtle is marked dirty so the new ID is saved.
        if (beforeId < 0 && getComputerID() >= 0) setChanged();
        ServerComputer computer = getServerComputer();
        if (computer != null && !access.profile().canBoot() && computer.isOn()) computer.shutdown();
    }

    @Override public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        HardwareNbt.save(hardware, tag, registries);
        HardwareNbt.saveHddIds(tag, hardware, layout());
        // Written only once an ID exists; loadServer reads it back through preferredComputerId.
        if (getComputerID() >= 0) tag.putInt("HexComputerId", getComputerID());
        tag.putBoolean("HexVanillaKit", vanillaKit);
        tag.putBoolean("HexComputerFilesCopied", computerFilesCopied);
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return HardwarePersistence.updateTag(super.getUpdateTag(registries), hardware, registries);
    }

    @Override protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        HardwarePersistence.collect(builder, hardware);
    }

    /**
     * Copied from the last loaded tag so applyImplicitComponents can put the same drive IDs back
     * on the hardware it restores.
     */
    private CompoundTag savedHddIds;

    /**
     * The flag stops each restored slot from triggering onHardwareChanged. The finally block
     * clears it and refreshes the profile once, even if restoring throws.
     */
    @Override protected void applyImplicitComponents(DataComponentInput input) {
        loadingHardware = true;
        try {
            super.applyImplicitComponents(input);
            HardwarePersistence.apply(input.get(DataComponents.CONTAINER), hardware);
            HardwareNbt.restoreHddIds(hardware, layout(), savedHddIds);
        } finally {
            loadingHardware = false;
            refreshProfile();
        }
    }

    @Override public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        HardwarePersistence.removeFromTag(tag);
    }

    /**
     * Remembers the ID held before the base load. If the base load leaves no ID, the preferred one
     * is applied, but only on the server side.
     */
    @Override public void loadServer(CompoundTag tag, HolderLookup.Provider registries) {
        int existingId = getComputerID();
        super.loadServer(tag, registries);
        int restored = HardwareNbt.preferredComputerId(getComputerID(), tag, existingId);
        if (getComputerID() < 0 && restored >= 0 && level != null && !level.isClientSide) setComputerID(restored);
        loadHardware(tag, registries);
    }

    @Override public void loadClient(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadClient(tag, registries);
        loadHardware(tag, registries);
    }

    /**
     * Drive IDs are copied from the tag before the hardware is loaded and then restored onto the
     * loaded stacks. The profile is refreshed in finally, even if loading throws.
     */
    private void loadHardware(CompoundTag tag, HolderLookup.Provider registries) {
        loadingHardware = true;
        try {
            sawVanillaKitTag = tag.contains("HexVanillaKit");
            vanillaKit = tag.getBoolean("HexVanillaKit");
            computerFilesCopied = tag.getBoolean("HexComputerFilesCopied");
            savedHddIds = HardwareNbt.copyHddIds(tag);
            sawHardwareTag = HardwareNbt.load(hardware, tag, registries);
            HardwareNbt.restoreHddIds(hardware, layout(), savedHddIds);
        } finally {
            loadingHardware = false;
            refreshProfile();
        }
    }
}
