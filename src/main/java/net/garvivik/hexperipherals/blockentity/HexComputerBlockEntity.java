/*
 * Computer block entity whose abilities come from a 32-slot hardware inventory. Inventory changes,
 * loads and server ticks rebuild a HardwareProfile into the shared HardwareAccess. The running
 * ServerComputer receives that access as a component, and HardwareRegistry binds it to the
 * computer id. Hard drives get persistent ids, the computer's files are migrated onto the first
 * drive until one migration succeeds, and a running computer whose profile cannot boot is shut
 * down. Hardware, drive ids and flags go to NBT and item components, with a loading flag muting
 * change callbacks while they are restored.
 */
package net.garvivik.hexperipherals.blockentity;

import dan200.computercraft.shared.computer.blocks.ComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;

import net.garvivik.hexperipherals.block.HexComputerBlock;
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
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class HexComputerBlockEntity extends ComputerBlockEntity {
    /**
     * Overriding setChanged routes every slot edit made through the container to
     * onHardwareChanged, after the container's own bookkeeping.
     */
    private final SimpleContainer hardware = new SimpleContainer(32) {
        @Override
        public void setChanged() {
            super.setChanged();
            HexComputerBlockEntity.this.onHardwareChanged();
        }
    };
    /**
     * Built during field initialisation from the still-empty inventory; kindSafe and
     * chassisTierSafe fall back to PC and BASIC if reading the block state throws at this point.
     */
    private final HardwareAccess access = new HardwareAccess(emptyProfile());
    /**
     * sawHardwareTag and sawVanillaKitTag record whether the last load found those entries, which
     * a plain false value cannot show.
     */
    private boolean vanillaKit, sawHardwareTag, sawVanillaKitTag, computerFilesCopied;
    private boolean loadingHardware;
    /**
     * Drive ids copied from the last loaded tag, kept so applyImplicitComponents can put them back
     * after replacing the inventory from item data.
     */
    private CompoundTag savedHddIds;

    public HexComputerBlockEntity(BlockPos pos, BlockState state) {
        super(HexBlockEntities.COMPUTER.get(), pos, state, familyOf(state));
        refreshProfile();
    }

    public static ComputerFamily familyOf(BlockState s) {
        return s.getBlock() instanceof HexComputerBlock c ? c.family() : ComputerFamily.NORMAL;
    }
    public ChassisKind kind() { return getBlockState().getBlock() instanceof HexComputerBlock c ? c.kind() : ChassisKind.PC; }
    public ChassisTier chassisTier() { return getBlockState().getBlock() instanceof HexComputerBlock c ? c.tier() : ChassisTier.BASIC; }
    public SlotLayout layout() { return HardwareLayouts.layout(kind(), chassisTier()); }
    public SimpleContainer hardware() { return hardware; }
    public HardwareAccess access() { return access; }
    public boolean canBoot() { return access.profile().canBoot(); }

    public boolean vanillaKit() { return vanillaKit; }
    public boolean sawHardwareTag() { return sawHardwareTag; }
    public boolean sawVanillaKitTag() { return sawVanillaKitTag; }

    public void setVanillaKit(boolean value) { this.vanillaKit = value; }
    public boolean computerFilesCopied() { return computerFilesCopied; }

    /**
     * Returns what ensureHddIds reports and always refreshes the profile, so access sees any newly
     * assigned ids.
     */
    public boolean persistHddIds(MinecraftServer server) {
        boolean allocated = HardwareInventories.ensureHddIds(server, hardware, layout());
        refreshProfile();
        return allocated;
    }

    /**
     * Once ComputerFolderMigration succeeds, the flag is set and saved, so later calls return true
     * without copying again. Returns false when the layout has no drive or the migration fails, so
     * a later hardware change tries again.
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

    /**
     * Recomputes the profile from kind, tier and inventory, then hands both the profile and the
     * drive stacks to access so the computer sees the current hardware.
     */
    public HardwareProfile refreshProfile() {
        HardwareProfile profile = HardwareInventories.profile(kind(), chassisTier(), hardware);
        access.setProfile(profile);
        access.setHddStacks(HardwareInventories.hddStacks(hardware, layout()));
        return profile;
    }

    private void onHardwareChanged() {
        // Skipped while loading; the loaders refresh once in their finally block instead of once
        // per slot.
        if (loadingHardware) return;
        setChanged();
        refreshProfile();
        // Server side only: assigns drive ids, pushes the new inventory to clients and attempts
        // the file migration.
        if (level instanceof ServerLevel serverLevel) {
            persistHddIds(serverLevel.getServer());
            BlockState state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
            transferComputerFiles(serverLevel);
        }
        ServerComputer computer = getServerComputer();
        // Removing a part the profile needs to boot turns a running computer off at once.
        if (computer != null && !access.profile().canBoot() && computer.isOn()) computer.shutdown();
    }

    protected ServerComputer createComputer(int id) {
        // Refreshes before building so the component carries the current profile; on a server
        // level, drive ids are also assigned.
        if (getLevel() instanceof ServerLevel s) persistHddIds(s.getServer()); else refreshProfile();
        HardwareRegistry.prepare(access);
        ServerComputer computer = new ServerComputer((ServerLevel) getLevel(), getBlockPos(),
                ServerComputer.properties(id, getFamily()).label(label).storageCapacity(1L)
                        .addComponent(HardwareComponents.HARDWARE, access));
        HardwareRegistry.bind(id, access);
        return computer;
    }

    @Override
    protected void serverTick() {
        if (level instanceof ServerLevel s) persistHddIds(s.getServer()); else refreshProfile();
        ServerComputer before = getServerComputer();
        int beforeId = getComputerID();
        // Rebinding every tick keeps the registry pointing at this access, and resetBudget starts
        // a fresh budget before super.serverTick runs the computer.
        if (before != null) {
            HardwareRegistry.bind(before.getID(), access);
            access.resetBudget();
        }
        super.serverTick();
        // An id below zero before and zero or more after means super assigned one this tick;
        // marking the entity changed gets that id saved.
        if (beforeId < 0 && getComputerID() >= 0) setChanged();
        ServerComputer computer = getServerComputer();
        if (computer != null && !access.profile().canBoot() && computer.isOn()) computer.shutdown();
    }

    @Override
    public void setRemoved() {
        // Fetched before super.setRemoved so its id can still be unbound from HardwareRegistry.
        ServerComputer computer = getServerComputer();
        if (computer != null) HardwareRegistry.unbind(computer.getID());
        super.setRemoved();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        HardwareNbt.save(hardware, tag, registries);
        HardwareNbt.saveHddIds(tag, hardware, layout());
        // Written only once an id exists; loadServer reads it back through preferredComputerId.
        if (getComputerID() >= 0) tag.putInt("HexComputerId", getComputerID());
        tag.putBoolean("HexVanillaKit", vanillaKit);
        tag.putBoolean("HexComputerFilesCopied", computerFilesCopied);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return HardwarePersistence.updateTag(super.getUpdateTag(registries), hardware, registries);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        HardwarePersistence.collect(components, hardware);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        // Suppresses onHardwareChanged while item components overwrite the inventory; the finally
        // block clears the flag and refreshes even if applying throws.
        loadingHardware = true;
        try {
            super.applyImplicitComponents(input);
            HardwarePersistence.apply(input.get(DataComponents.CONTAINER), hardware);
            // Uses the ids from the most recent loadHardware; before any load, savedHddIds is
            // still null.
            HardwareNbt.restoreHddIds(hardware, layout(), savedHddIds);
        } finally {
            loadingHardware = false;
            refreshProfile();
        }
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        HardwarePersistence.removeFromTag(tag);
    }

    @Override
    protected void loadServer(CompoundTag tag, HolderLookup.Provider registries) {
        // Kept so preferredComputerId can choose between the id super loaded, the tag's contents
        // and the id held before loading.
        int computerIdBefore = getComputerID();
        super.loadServer(tag, registries);
        int restoredId = HardwareNbt.preferredComputerId(getComputerID(), tag, computerIdBefore);
        if (getComputerID() < 0 && restoredId >= 0 && level != null && !level.isClientSide()) {
            setComputerID(restoredId);
        }
        loadHardware(tag, registries);
    }

    @Override
    protected void loadClient(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadClient(tag, registries);
        loadHardware(tag, registries);
    }

    private void loadHardware(CompoundTag tag, HolderLookup.Provider registries) {
        loadingHardware = true;
        try {
            // contains tells a missing HexVanillaKit apart from a stored false, since getBoolean
            // returns false for both.
            sawVanillaKitTag = tag.contains("HexVanillaKit");
            vanillaKit = tag.getBoolean("HexVanillaKit");
            computerFilesCopied = tag.getBoolean("HexComputerFilesCopied");
            // Drive ids are copied before HardwareNbt.load replaces the inventory, then written
            // back onto the loaded drives.
            savedHddIds = HardwareNbt.copyHddIds(tag);
            sawHardwareTag = HardwareNbt.load(hardware, tag, registries);
            HardwareNbt.restoreHddIds(hardware, layout(), savedHddIds);
        } finally {
            loadingHardware = false;
            refreshProfile();
        }
    }

    private HardwareProfile emptyProfile() {
        return HardwareInventories.profile(kindSafe(), chassisTierSafe(), hardware);
    }

    private ChassisKind kindSafe() {
        try {
            return kind();
        } catch (Exception ignored) {
            return ChassisKind.PC;
        }
    }

    private ChassisTier chassisTierSafe() {
        try {
            return chassisTier();
        } catch (Exception ignored) {
            return ChassisTier.BASIC;
        }
    }
}
