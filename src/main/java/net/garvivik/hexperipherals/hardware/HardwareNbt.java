/*
 * Saves and loads a hardware container as a "Hardware" list of item compounds, each tagged with a
 * byte "Slot". It also keeps a separate "HexHddIds" list of slot-to-media-id pairs, so HDD ids can
 * be backed up and restored apart from the items. load replaces the container only when the key
 * exists. The id helpers pick between current, backup and stale ids, always preferring a
 * non-negative one.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.List;

import net.garvivik.hexperipherals.item.HexHddItem;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class HardwareNbt {
    public static final String KEY = "Hardware";
    public static final String VANILLA_KIT_KEY = "HexVanillaKit";
    public static final String FILES_COPIED_KEY = "HexComputerFilesCopied";
    public static final String HDD_IDS_KEY = "HexHddIds";
    public static final String COMPUTER_ID_KEY = "HexComputerId";

    private HardwareNbt() {
    }

    /**
     * Empty stacks are skipped, so the list holds only filled slots.
     */
    public static void save(Container container, CompoundTag tag, HolderLookup.Provider registries) {
        ListTag items = new ListTag();
        for (int i = 0; i < container.getContainerSize(); i++) {
            add(items, i, container.getItem(i), registries);
        }
        tag.put(KEY, items);
    }

    /** Whether {@link #load} should replace container contents for this tag. */
    public static boolean shouldReplaceContents(CompoundTag tag) {
        return tag != null && tag.contains(KEY);
    }

    /**
     * Replace container contents when inventory NBT is present.
     * An empty {@code Hardware} list clears the container rather than skipping the load.
     *
     * @return true if contents were replaced
     */
    public static boolean load(Container container, CompoundTag tag, HolderLookup.Provider registries) {
        if (!shouldReplaceContents(tag)) {
            return false;
        }
        // The container is cleared first, so any slot missing from the list ends up empty.
        container.clearContent();
        // Only compound entries are read. A list of another type reads as empty.
        ListTag items = tag.getList(KEY, CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.getCompound(i);
            // The slot is stored as a signed byte and masked back, so indices 0 to 255 round-trip.
            // For example, 200 is stored as -56 and reads back as 200.
            int slot = entry.getByte("Slot") & 255;
            // Entries for slots past the current container size are dropped.
            if (slot >= container.getContainerSize()) {
                continue;
            }
            container.setItem(slot, ItemStack.parseOptional(registries, entry));
        }
        return true;
    }

    /** Restore a saved HDD media id only when it is valid and the disk still needs an id. */
    public static boolean shouldRestoreId(Integer current, int saved) {
        // A negative saved id is never restored, and a disk that already has a usable id is left
        // alone.
        return saved >= 0 && HexHddItem.needsId(current);
    }

    /**
     * Prefer a valid current id, then a valid backup id from the tag, otherwise the stale value.
     */
    public static int preferredComputerId(int current, CompoundTag backupTag, int stale) {
        // For example, current -1 with a backup of 7 returns 7. If the backup is also -1, the
        // stale value is returned.
        if (current >= 0) {
            return current;
        }
        if (backupTag != null && backupTag.contains(COMPUTER_ID_KEY)) {
            int backup = backupTag.getInt(COMPUTER_ID_KEY);
            if (backup >= 0) {
                return backup;
            }
        }
        return stale;
    }

    /** Never overwrite a valid disk id; use {@code keep} only when the disk id is negative. */
    public static int keepExistingId(int fromDisk, int keep) {
        return fromDisk >= 0 ? fromDisk : keep;
    }

    /**
     * Returns null when the block tag has no id list. Otherwise it returns a fresh tag holding a
     * copy of only that list, so later edits to the block tag leave the backup untouched.
     */
    public static CompoundTag copyHddIds(CompoundTag blockTag) {
        if (blockTag == null || !blockTag.contains(HDD_IDS_KEY)) {
            return null;
        }
        CompoundTag backup = new CompoundTag();
        backup.put(HDD_IDS_KEY, blockTag.getList(HDD_IDS_KEY, CompoundTag.TAG_COMPOUND).copy());
        return backup;
    }

    /**
     * Only HDD-kind slots whose stack already has a usable id are recorded. Any earlier list under
     * the key is replaced.
     */
    public static void saveHddIds(CompoundTag tag, Container container, SlotLayout layout) {
        ListTag ids = new ListTag();
        int size = Math.min(container.getContainerSize(), layout.size());
        for (int i = 0; i < size; i++) {
            if (layout.kindAt(i) != SlotKind.HDD) {
                continue;
            }
            ItemStack stack = container.getItem(i);
            Integer id = HexHddItem.idOf(stack);
            if (id == null || HexHddItem.needsId(id)) {
                continue;
            }
            CompoundTag disk = new CompoundTag();
            disk.putByte("Slot", (byte) i);
            disk.putInt("Id", id);
            ids.add(disk);
        }
        tag.put(HDD_IDS_KEY, ids);
    }

    /**
     * Each entry is applied only if its slot holds a HexHddItem that still needs an id. The id is
     * set as the media-id component and written back. Returns true if any disk changed.
     */
    public static boolean restoreHddIds(Container container, SlotLayout layout, CompoundTag tag) {
        if (tag == null || !tag.contains(HDD_IDS_KEY)) {
            return false;
        }
        boolean changed = false;
        ListTag ids = tag.getList(HDD_IDS_KEY, CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < ids.size(); i++) {
            CompoundTag entry = ids.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot >= container.getContainerSize()) {
                continue;
            }
            ItemStack stack = container.getItem(slot);
            if (!(stack.getItem() instanceof HexHddItem)) {
                continue;
            }
            int saved = entry.getInt("Id");
            if (HardwareNbt.shouldRestoreId(HexHddItem.idOf(stack), saved)) {
                stack.set(HexDataComponents.MEDIA_ID.get(), saved);
                container.setItem(slot, stack);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Uses the list position as the slot number, in the same format as save, so load can read the
     * result.
     */
    public static void writeStacks(CompoundTag tag, List<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            add(list, i, items.get(i), registries);
        }
        tag.put(KEY, list);
    }

    private static void add(ListTag items, int slot, ItemStack stack, HolderLookup.Provider registries) {
        if (stack.isEmpty()) {
            return;
        }
        // The entry is the stack's own saved compound with "Slot" added, which is the shape load
        // expects.
        CompoundTag entry = (CompoundTag) stack.save(registries, new CompoundTag());
        entry.putByte("Slot", (byte) slot);
        items.add(entry);
    }
}
