/*
 * Holds up to eight module item stacks in a rack and runs a ComputerCraft ServerComputer for each
 * bay whose module is a rack server. Each server tick assigns drive IDs, rebuilds each bay's
 * HardwareAccess from the module's own parts plus every drive found in the rack's drive modules,
 * and keeps existing computers bound, positioned and alive, while bays without a rack-server
 * module are closed. Computers are only created when a player opens one through openFirstServer.
 * The instances and accesses maps are keyed by bay index and are not written by saveAdditional, so
 * only the bay items survive a reload.
 */
package net.garvivik.hexperipherals.blockentity;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.ServerContext;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.network.container.ComputerContainerData;
import dan200.computercraft.shared.platform.PlatformHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.garvivik.hexperipherals.block.HexServerRackBlock;
import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.HardwareAccess;
import net.garvivik.hexperipherals.hardware.HardwareComponents;
import net.garvivik.hexperipherals.hardware.HardwareInventories;
import net.garvivik.hexperipherals.hardware.HardwareLayouts;
import net.garvivik.hexperipherals.hardware.HardwareProfile;
import net.garvivik.hexperipherals.hardware.HardwareRegistry;
import net.garvivik.hexperipherals.hardware.InstalledPart;
import net.garvivik.hexperipherals.hardware.ItemStackContainer;
import net.garvivik.hexperipherals.hardware.SlotLayout;
import net.garvivik.hexperipherals.item.HardwarePartItem;
import net.garvivik.hexperipherals.item.HexModuleItem;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class HexServerRackBlockEntity extends BlockEntity {
    /**
     * Forwarding setChanged to the block entity makes every bay edit mark the rack dirty for
     * saving. The container always has eight slots, but most loops only visit the first
     * layout().baySlots() of them.
     */
    private final SimpleContainer bays = new SimpleContainer(8) {
        @Override public void setChanged() { super.setChanged(); HexServerRackBlockEntity.this.setChanged(); }
    };
    /**
     * Bay index to the UUID returned by ServerComputer.register(); the computer itself is looked
     * up in the server's registry on each use, so a computer that has left the registry reads as
     * null.
     */
    private final Map<Integer, UUID> instances = new HashMap<>();
    /**
     * One HardwareAccess per bay, kept across ticks so the object bound to a computer stays the
     * same while accessFor swaps its profile and drive list.
     */
    private final Map<Integer, HardwareAccess> accesses = new HashMap<>();

    public HexServerRackBlockEntity(BlockPos pos, BlockState state) { super(HexBlockEntities.SERVER_RACK.get(), pos, state); }

    /**
     * Falls back to BASIC when the block is not a HexServerRackBlock.
     */
    public ChassisTier chassisTier() { return getBlockState().getBlock() instanceof HexServerRackBlock block ? block.tier() : ChassisTier.BASIC; }
    public SlotLayout layout() { return HardwareLayouts.layout(ChassisKind.SERVER_RACK, chassisTier()); }
    public SimpleContainer bays() { return bays; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, HexServerRackBlockEntity rack) {
        if (!level.isClientSide) rack.tickServers((ServerLevel) level);
    }

    /**
     * Scans bays in order and opens the first rack server whose compiled profile can boot,
     * creating and registering its computer if needed and turning it on. The menu stays valid
     * while the rack is not removed and the player is within 8 blocks of the block centre (64 is 8
     * squared). Returns false on the client or when no bay holds a bootable rack server.
     */
    public boolean openFirstServer(Player player) {
        if (!(level instanceof ServerLevel level)) return false;
        for (int i = 0; i < layout().baySlots(); i++) {
            ItemStack stack = bays.getItem(i);
            HexModuleItem module = HexModuleItem.of(stack);
            if (module != null && module.chassisKind() == ChassisKind.RACK_SERVER) {
                HardwareAccess access = accessFor(i, stack, module);
                if (access.profile().canBoot()) {
                    ServerComputer computer = computerFor(level, i, stack, module, access);
                    computer.turnOn();
                    PlatformHelper.get().openMenu(player, stack.getHoverName(), (id, inventory, opener) -> new ComputerMenuWithoutInventory(
                            ModRegistry.Menus.COMPUTER.get(), id, inventory,
                            p -> !this.isRemoved() && p.distanceToSqr(this.worldPosition.getX() + 0.5D, this.worldPosition.getY() + 0.5D, this.worldPosition.getZ() + 0.5D) <= 64.0D, computer),
                            new ComputerContainerData(computer, stack.copy()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drives held in rack drive modules; accessFor adds these to every server's part list and
     * drive list.
     */
    public List<ItemStack> sharedHdds() {
        List<ItemStack> disks = new ArrayList<>();
        for (int i = 0; i < layout().baySlots(); i++) disks.addAll(HardwareInventories.rackDriveHdds(bays.getItem(i)));
        return disks;
    }

    /**
     * Unlike sharedHdds, this gathers the drives inside each module's own hardware layout. The
     * container size is at least 1, so a module whose layout has size 0 still gets a container.
     */
    public List<ItemStack> liveHdds() {
        List<ItemStack> disks = new ArrayList<>();
        for (int i = 0; i < layout().baySlots(); i++) {
            ItemStack stack = bays.getItem(i);
            HexModuleItem module = HexModuleItem.of(stack);
            if (module != null) {
                ItemStackContainer hardware = new ItemStackContainer(stack, Math.max(1, module.layout().size()));
                disks.addAll(HardwareInventories.hddStacks(hardware, module.layout()));
            }
        }
        return disks;
    }

    /**
     * Runs ID assignment over every module's own layout and marks the bays changed once if any
     * drive received an ID, so the rack is saved with it.
     */
    public boolean persistHddIds(MinecraftServer server) {
        boolean assigned = false;
        for (int i = 0; i < layout().baySlots(); i++) {
            ItemStack stack = bays.getItem(i);
            HexModuleItem module = HexModuleItem.of(stack);
            if (module != null) {
                ItemStackContainer hardware = new ItemStackContainer(stack, Math.max(1, module.layout().size()));
                if (HardwareInventories.ensureHddIds(server, hardware, module.layout())) assigned = true;
            }
        }
        if (assigned) bays.setChanged();
        return assigned;
    }

    /**
     * A copy of the current accesses, so later changes to the map do not show through the returned
     * list.
     */
    public List<HardwareAccess> serverAccesses() { return List.copyOf(accesses.values()); }

    /**
     * Only maintains computers that already exist; none are created here. Each bay's budget is
     * reset once per tick.
     */
    private void tickServers(ServerLevel level) {
        persistHddIds(level.getServer());
        for (int i = 0; i < layout().baySlots(); i++) {
            ItemStack stack = bays.getItem(i);
            HexModuleItem module = HexModuleItem.of(stack);
            if (module == null || module.chassisKind() != ChassisKind.RACK_SERVER) {
                closeBay(i);
                continue;
            }
            HardwareAccess access = accessFor(i, stack, module);
            access.resetBudget();
            ServerComputer computer = getExisting(level, i);
            if (computer != null) {
                HardwareRegistry.bind(computer.getID(), access);
                computer.setPosition(level, worldPosition);
                computer.keepAlive();
                // A computer whose hardware no longer allows booting is shut down but stays
                // registered and bound.
                if (!access.profile().canBoot() && computer.isOn()) computer.shutdown();
            }
        }
    }

    /**
     * Reuses the registered computer for the bay when there is one, rebinding the possibly new
     * access. Otherwise the ID comes from the item stack, the family follows the module's tier,
     * and the access is prepared before the computer is built and then bound to the new ID.
     */
    private ServerComputer computerFor(ServerLevel level, int bay, ItemStack stack, HexModuleItem module, HardwareAccess access) {
        ServerComputer existing = getExisting(level, bay);
        if (existing != null) {
            HardwareRegistry.bind(existing.getID(), access);
            return existing;
        }
        int computerId = ensureId(level, stack);
        var family = module.chassisTier() == ChassisTier.ADVANCED ? ComputerFamily.ADVANCED : ComputerFamily.NORMAL;
        HardwareRegistry.prepare(access);
        // The label is set only when the stack has a custom name; otherwise it is null.
        ServerComputer computer = new ServerComputer(level, worldPosition, ServerComputer.properties(computerId, family)
                .label(stack.get(DataComponents.CUSTOM_NAME) != null ? stack.getHoverName().getString() : null)
                .storageCapacity(1L).addComponent(HardwareComponents.HARDWARE, access));
        instances.put(bay, computer.register());
        HardwareRegistry.bind(computerId, access);
        setChanged();
        return computer;
    }

    private ServerComputer getExisting(ServerLevel level, int bay) {
        UUID instance = instances.get(bay);
        return instance == null ? null : ServerContext.get(level.getServer()).registry().get(instance);
    }

    /**
     * Recompiles the profile on every call from the module's parts plus the shared drives. For a
     * new bay computeIfAbsent compiles once to build the access, and setProfile then installs a
     * fresh compile. The resulting drive list is the module's own drives followed by the rack's
     * shared drives.
     */
    private HardwareAccess accessFor(int bay, ItemStack stack, HexModuleItem module) {
        if (level instanceof ServerLevel level) persistHddIds(level.getServer());
        ItemStackContainer hardware = new ItemStackContainer(stack, Math.max(1, module.layout().size()));
        List<InstalledPart> parts = new ArrayList<>(HardwareInventories.parts(hardware, module.layout()));
        // Drives from the rack's drive bays count towards every server's profile.
        for (ItemStack hdd : sharedHdds()) {
            HardwarePartItem part = HardwarePartItem.of(hdd);
            if (part != null) parts.add(new InstalledPart(part.kind(), part.tier()));
        }
        HardwareAccess access = accesses.computeIfAbsent(bay, ignored -> new HardwareAccess(HardwareProfile.compile(module.chassisKind(), module.chassisTier(), parts)));
        access.setProfile(HardwareProfile.compile(module.chassisKind(), module.chassisTier(), parts));
        List<ItemStack> hdds = new ArrayList<>(HardwareInventories.hddStacks(hardware, module.layout()));
        hdds.addAll(sharedHdds());
        access.setHddStacks(hdds);
        return access;
    }

    /**
     * The computer ID is stored on the item stack, so the same save directory follows the module
     * wherever it goes. A missing or negative ID creates a new numbered "computer" directory and
     * writes its number back to the stack.
     */
    private int ensureId(ServerLevel level, ItemStack stack) {
        Integer id = stack.get(HexDataComponents.COMPUTER_ID.get());
        if (id != null && id >= 0) return id;
        int created = ComputerCraftAPI.createUniqueNumberedSaveDir(level.getServer(), "computer");
        stack.set(HexDataComponents.COMPUTER_ID.get(), created);
        return created;
    }

    /**
     * Removes tracking for the bay and, if its computer is still registered, unbinds and closes
     * it. setChanged runs only when something was tracked, so empty bays closed on every tick do
     * not mark the rack dirty.
     */
    private void closeBay(int bay) {
        HardwareAccess access = accesses.remove(bay);
        UUID instance = instances.remove(bay);
        if (level instanceof ServerLevel level && instance != null) {
            ServerComputer computer = ServerContext.get(level.getServer()).registry().get(instance);
            if (computer != null) {
                HardwareRegistry.unbind(computer.getID());
                computer.close();
            }
        }
        if (access != null || instance != null) setChanged();
    }

    /**
     * Drops the items first, then closes all eight bays regardless of how many the layout uses.
     */
    public void dropContents() {
        if (level != null) Containers.dropContents(level, worldPosition, bays);
        for (int i = 0; i < 8; i++) closeBay(i);
    }

    /**
     * Only non-empty bays are written, each tagged with its slot index as a byte.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag items = new ListTag();
        for (int i = 0; i < bays.getContainerSize(); i++) {
            ItemStack stack = bays.getItem(i);
            if (!stack.isEmpty()) {
                CompoundTag slot = new CompoundTag();
                slot.putByte("Slot", (byte) i);
                items.add(stack.save(registries, slot));
            }
        }
        tag.put("Bays", items);
    }

    /**
     * Clearing first makes slots absent from the tag load as empty. "& 255" reads the byte as
     * unsigned (0 to 255), and indices of 8 or more are skipped.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        bays.clearContent();
        ListTag items = tag.getList("Bays", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag slot = items.getCompound(i);
            int index = slot.getByte("Slot") & 255;
            if (index < bays.getContainerSize()) bays.setItem(index, ItemStack.parseOptional(registries, slot));
        }
    }
}
