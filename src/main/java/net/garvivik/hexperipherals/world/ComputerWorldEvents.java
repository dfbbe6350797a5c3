package net.garvivik.hexperipherals.world;

import java.util.ArrayList;
import java.util.List;

import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.hardware.HardwareNbt;
import net.garvivik.hexperipherals.hardware.VanillaMachineMigration;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

/**
 * Watches chunks loading for the two block families we replace, and converts a
 * placed one live: its file tree, label and id come across with the block entity.
 */
public final class ComputerWorldEvents {
    /** Send to clients (2), skip neighbour shape updates (16), suppress drops (32). */
    private static final int SWAP_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS;

    private ComputerWorldEvents() {}

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        // One scan for both directions: vanilla machines to convert, hex machines to check.
        List<BlockPos> vanilla = new ArrayList<>();
        List<BlockPos> hex = new ArrayList<>();
        // A single pass sorts each matching block into the list for conversion or the list for kit
        // checks.
        chunk.findBlocks(
                state -> {
                    String id = blockId(state);
                    return VanillaMachineMigration.isConvertible(id)
                            || VanillaMachineMigration.targetOfHex(id) != null;
                },
                (pos, state) -> {
                    // The callback's position may be a reused cursor, so it is copied before being
                    // stored.
                    BlockPos frozen = pos.immutable();
                    if (VanillaMachineMigration.isConvertible(blockId(state))) {
                        vanilla.add(frozen);
                    } else {
                        hex.add(frozen);
                    }
                });
        if (vanilla.isEmpty() && hex.isEmpty()) {
            return;
        }
        // Deferred to the server thread so the block swap does not run inside the
        // chunk-load callback.
        level.getServer().execute(() -> {
            for (BlockPos pos : vanilla) {
                convert(level, pos);
            }
            for (BlockPos pos : hex) {
                restoreKit(level, pos);
            }
        });
    }

    /** Converts a vanilla machine placed by an entity, deferred to the server thread. */
    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!VanillaMachineMigration.isConvertible(blockId(event.getPlacedBlock()))) {
            return;
        }
        // The position is copied so the deferred task keeps it after the event is done.
        BlockPos pos = event.getPos().immutable();
        level.getServer().execute(() -> convert(level, pos));
    }

    /**
     * For a block that is already a hexperipherals machine: refills the vanilla kit
     * when VanillaMachineMigration says it should, and copies any pending computer files.
     */
    static void restoreKit(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        VanillaMachineMigration.Target target = VanillaMachineMigration.targetOfHex(blockId(state));
        // The block may have changed before this deferred run, so anything that is no longer a hex
        // machine is left alone.
        if (target == null) {
            return;
        }
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof HexComputerBlockEntity m) {
            // The hardware's emptiness, the kit flag, which tags were seen on load and the
            // computer id together decide whether the kit is refilled.
            boolean restored = VanillaMachineMigration.shouldRestoreKit(
                    isEmpty(m.hardware()), m.vanillaKit(), m.sawHardwareTag(), m.sawVanillaKitTag(),
                    m.getComputerID());
            if (restored) {
                applyKit(m, target);
            }
            // Independent of the kit: files are copied whenever still pending.
            boolean pendingFiles = !m.computerFilesCopied();
            transferFiles(level, m);
            // The entity and chunk are marked only when the kit was applied or this call finished
            // the file copy. This keeps repeat loads of a settled machine from dirtying the chunk.
            if (restored || (pendingFiles && m.computerFilesCopied())) {
                m.setChanged();
                level.getChunkAt(pos).setUnsaved(true);
            }
        } else if (be instanceof HexTurtleBlockEntity t) {
            boolean restored = VanillaMachineMigration.shouldRestoreKit(
                    isEmpty(t.hardware()), t.vanillaKit(), t.sawHardwareTag(), t.sawVanillaKitTag(),
                    t.getComputerID());
            if (restored) {
                applyKit(t, target);
            }
            boolean pendingFiles = !t.computerFilesCopied();
            transferFiles(level, t);
            if (restored || (pendingFiles && t.computerFilesCopied())) {
                t.setChanged();
                level.getChunkAt(pos).setUnsaved(true);
            }
        }
    }

    /** Copies the computer files for either machine block entity. */
    private static void transferFiles(ServerLevel level, BlockEntity be) {
        if (be instanceof HexComputerBlockEntity m) {
            m.transferComputerFiles(level);
        } else if (be instanceof HexTurtleBlockEntity t) {
            t.transferComputerFiles(level);
        }
    }

    /**
     * Reuses the block entity that setBlock already created. A new one is made and attached only
     * when the new block has none.
     */
    private static BlockEntity hexBlockEntity(ServerLevel level, BlockPos pos,
            BlockState state, Block hexBlock) {
        BlockEntity created = level.getBlockEntity(pos);
        if (created instanceof HexComputerBlockEntity || created instanceof HexTurtleBlockEntity) {
            return created;
        }
        if (!(hexBlock instanceof EntityBlock entityBlock)) {
            return null;
        }
        BlockEntity replacement = entityBlock.newBlockEntity(pos, state);
        if (replacement == null) {
            return null;
        }
        level.setBlockEntity(replacement);
        return replacement;
    }

    private static Block hexBlock(VanillaMachineMigration.Target target) {
        // Any id not listed gives null.
        return switch (target.hexBlockId()) {
            case "hexperipherals:pc" -> HexBlocks.PC.get();
            case "hexperipherals:pc_advanced" -> HexBlocks.PC_ADVANCED.get();
            case "hexperipherals:turtle" -> HexBlocks.TURTLE.get();
            case "hexperipherals:turtle_advanced" -> HexBlocks.TURTLE_ADVANCED.get();
            default -> null;
        };
    }

    /**
     * Converts one vanilla computer at {@code pos} in place, preserving label, id and
     * files. Does nothing at all if {@code pos} is not convertible.
     */
    static void convert(ServerLevel level, BlockPos pos) {
        BlockState oldState = level.getBlockState(pos);
        VanillaMachineMigration.Target target =
                VanillaMachineMigration.targetOf(blockId(oldState));
        if (target == null) {
            return;
        }
        BlockEntity oldBe = level.getBlockEntity(pos);
        // Nothing to carry over, or already converted.
        if (oldBe == null || oldBe instanceof HexComputerBlockEntity
                || oldBe instanceof HexTurtleBlockEntity) {
            return;
        }

        HolderLookup.Provider registries = level.registryAccess();
        // The old entity's full data is carried across, so label, id and files reach the new block
        // entity.
        CompoundTag nbt = oldBe.saveWithoutMetadata(registries);
        nbt.remove("id"); // the old block entity's type id
        // The kit stacks overwrite the saved hardware slots, and the data is flagged as the
        // vanilla kit before it is loaded.
        putKit(nbt, target, registries);
        // The contents travel in the saved NBT; clear the old inventory so they are not duplicated.
        if (oldBe instanceof Container container) {
            container.clearContent();
        }

        Block hexBlock = hexBlock(target);
        if (hexBlock == null) {
            return;
        }
        // Keeps facing and any other property both blocks share under the same name.
        BlockState newState = copySharedProperties(oldState, hexBlock.defaultBlockState());
        // Flag 1 is not set, so neighbours get no block update for the swap.
        level.setBlock(pos, newState, SWAP_FLAGS);

        BlockEntity created = hexBlockEntity(level, pos, newState, hexBlock);
        if (created == null) {
            return;
        }
        // Loads the old data, without its "id", into the new entity.
        created.loadWithComponents(nbt, registries);
        transferFiles(level, created);
        created.setChanged();
        // Make sure the converted machine is written to disk.
        level.getChunkAt(pos).setUnsaved(true);
        // Sends the new block and its entity data to clients watching the chunk.
        level.sendBlockUpdated(pos, newState, newState, Block.UPDATE_CLIENTS);
    }

    /** Writes the kit into the saved NBT and marks it as the vanilla kit. */
    private static void putKit(CompoundTag nbt, VanillaMachineMigration.Target target,
            HolderLookup.Provider registries) {
        // Kit stacks are written in place of whatever hardware the NBT held.
        HardwareNbt.writeStacks(nbt, kitStacks(target), registries);
        nbt.putBoolean("HexVanillaKit", true);
    }

    /** Fills the hardware slots with the kit and marks the block entity as carrying the vanilla kit. */
    private static void applyKit(BlockEntity be, VanillaMachineMigration.Target target) {
        List<ItemStack> kit = kitStacks(target);
        if (be instanceof HexComputerBlockEntity m) {
            fill(m.hardware(), kit);
            m.setVanillaKit(true);
            m.refreshProfile();
        } else if (be instanceof HexTurtleBlockEntity t) {
            fill(t.hardware(), kit);
            t.setVanillaKit(true);
            t.refreshProfile();
        }
    }

    private static List<ItemStack> kitStacks(VanillaMachineMigration.Target target) {
        List<ItemStack> kit = new ArrayList<>();
        // The kit depends only on the machine kind and chassis tier.
        for (String id : VanillaMachineMigration.kitItemIds(target.kind(), target.chassisTier())) {
            kit.add(new ItemStack(partItem(id)));
        }
        return kit;
    }

    private static Item partItem(String id) {
        // These are HexPeripherals' own parts, so an unknown id is a programming error
        // and must fail loudly.
        return switch (id) {
            case "hexperipherals:cpu_1" -> HexItems.CPU_1.get();
            case "hexperipherals:cpu_2" -> HexItems.CPU_2.get();
            case "hexperipherals:ram_1" -> HexItems.RAM_1.get();
            case "hexperipherals:ram_2" -> HexItems.RAM_2.get();
            case "hexperipherals:hdd_1" -> HexItems.HDD_1.get();
            case "hexperipherals:hdd_2" -> HexItems.HDD_2.get();
            default -> throw new IllegalStateException(id);
        };
    }

    private static void fill(Container hardware, List<ItemStack> kit) {
        // Writes min(slots, kit) stacks. For example, 4 slots and 3 kit items fill slots 0 to 2
        // and leave slot 3 as it was. Kit items past the last slot are not placed.
        int size = Math.min(hardware.getContainerSize(), kit.size());
        for (int i = 0; i < size; i++) {
            hardware.setItem(i, kit.get(i));
        }
    }

    /**
     * A container with zero slots counts as empty.
     */
    private static boolean isEmpty(Container hardware) {
        for (int i = 0; i < hardware.getContainerSize(); i++) {
            if (!hardware.getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String blockId(BlockState state) {
        // Gives namespace:path, such as "hexperipherals:pc", the form the migration lookups and
        // the hexBlock switch compare against.
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    /** Copies every property the target has under the same name, when the value is allowed there. */
    private static BlockState copySharedProperties(BlockState from, BlockState to) {
        // Properties are matched by name only. A value the target does not allow leaves the
        // target's default.
        BlockState next = to;
        for (Property<?> fromProp : from.getProperties()) {
            Property<?> toProp = namedProperty(next, fromProp.getName());
            if (toProp != null) {
                next = copyValue(next, toProp, from.getValue(fromProp));
            }
        }
        return next;
    }

    private static Property<?> namedProperty(BlockState state, String name) {
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    private static <T extends Comparable<T>> BlockState copyValue(
            BlockState state, Property<T> property, Comparable<?> value) {
        // This check is what makes the unchecked cast below hold. A value outside the target's set
        // is skipped instead of thrown.
        if (!property.getPossibleValues().contains(value)) {
            return state;
        }
        return state.setValue(property, (T) value);
    }
}
