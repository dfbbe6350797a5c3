/*
 * Checks HardwareNbt: saving and loading container slots as a list tag, saving HDD media ids by
 * slot and restoring them onto fresh drives, and the rules for picking which computer id to keep.
 * It extends ModTest for a level whose registry access encodes item stacks.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.item.HexHddItem;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class HardwareNbtTest extends ModTest {

    @Test
    void slotsRoundTripAndLoadReplacesEverything() {
        // With 210 slots, the high index 200 is saved too, not only the first few.
        SimpleContainer source = new SimpleContainer(210);
        source.setItem(0, new ItemStack(Items.PAPER, 3));
        source.setItem(200, new ItemStack(Items.WHITE_DYE));
        CompoundTag tag = new CompoundTag();
        HardwareNbt.save(source, tag, level.registryAccess());
        // Only the two filled slots are written; 10 is the compound tag type, so the list is read
        // as compounds.
        assertEquals(2, tag.getList(HardwareNbt.KEY, 10).size());

        SimpleContainer target = new SimpleContainer(210);
        target.setItem(5, new ItemStack(Items.PAPER));
        // Loading clears slots that are not in the tag, so slot 5 is empty afterwards.
        assertTrue(HardwareNbt.load(target, tag, level.registryAccess()));
        assertEquals(3, target.getItem(0).getCount());
        assertTrue(target.getItem(200).is(Items.WHITE_DYE));
        assertTrue(target.getItem(5).isEmpty());

        SimpleContainer small = new SimpleContainer(4);
        small.setItem(1, new ItemStack(Items.PAPER));
        // Loading into 4 slots keeps slot 0, drops the entry for slot 200 as out of range, and
        // still clears slot 1.
        assertTrue(HardwareNbt.load(small, tag, level.registryAccess()));
        assertTrue(small.getItem(1).isEmpty());
        // A tag without the key returns false and leaves the contents as they were.
        assertFalse(HardwareNbt.load(small, new CompoundTag(), level.registryAccess()));
        assertEquals(3, small.getItem(0).getCount());

        CompoundTag list = new CompoundTag();
        // writeStacks writes a plain list by position, here an empty slot 0 and dye in slot 1;
        // loading it empties slot 0, which held 3 paper.
        HardwareNbt.writeStacks(list, List.of(ItemStack.EMPTY, new ItemStack(Items.WHITE_DYE)), level.registryAccess());
        assertTrue(HardwareNbt.load(small, list, level.registryAccess()));
        assertTrue(small.getItem(0).isEmpty() && small.getItem(1).is(Items.WHITE_DYE));
    }

    @Test
    void hddIdsAreSavedAndRestoredOnlyWhereNeeded() {
        // In the basic PC layout (1 CPU, 2 RAM, 1 HDD) the HDD slot is index 3, after the CPU and
        // RAM slots.
        SlotLayout layout = HardwareLayouts.layout(ChassisKind.PC, ChassisTier.BASIC);
        SimpleContainer hardware = new SimpleContainer(4);
        ItemStack hdd = new ItemStack(HexItems.HDD_1.get());
        hdd.set(HexDataComponents.MEDIA_ID.get(), 9);
        hardware.setItem(0, new ItemStack(HexItems.CPU_1.get()));
        hardware.setItem(3, hdd);
        CompoundTag tag = new CompoundTag();
        HardwareNbt.saveHddIds(tag, hardware, layout);
        // The backup is independent of the tag: changing the tag's entry afterwards leaves the
        // backup's id at 9, as the restore below shows.
        CompoundTag backup = HardwareNbt.copyHddIds(tag);
        tag.getList(HardwareNbt.HDD_IDS_KEY, 10).getCompound(0).putInt("Id", 1);
        assertEquals(1, backup.getList(HardwareNbt.HDD_IDS_KEY, 10).size());

        hardware.setItem(3, new ItemStack(HexItems.HDD_1.get()));
        // A fresh HDD with no id gets 9 back from the backup, and restore returns true.
        assertTrue(HardwareNbt.restoreHddIds(hardware, layout, backup));
        assertEquals(9, HexHddItem.idOf(hardware.getItem(3)));
        hardware.getItem(3).set(HexDataComponents.MEDIA_ID.get(), 4);
        // An HDD that already has an id keeps it, and restore returns false.
        assertFalse(HardwareNbt.restoreHddIds(hardware, layout, backup));
        assertEquals(4, HexHddItem.idOf(hardware.getItem(3)));
        // With no ids saved, copyHddIds returns null.
        assertNull(HardwareNbt.copyHddIds(new CompoundTag()));

        CompoundTag none = new CompoundTag();
        // With no HDDs, an empty list is still written under the key.
        HardwareNbt.saveHddIds(none, new SimpleContainer(4), layout);
        assertEquals(0, none.getList(HardwareNbt.HDD_IDS_KEY, 10).size());
        assertTrue(none.get(HardwareNbt.HDD_IDS_KEY) instanceof ListTag);
    }

    @Test
    void computerIdPreferences() {
        CompoundTag backup = new CompoundTag();
        backup.putInt(HardwareNbt.COMPUTER_ID_KEY, 6);
        // A non-negative first argument wins; otherwise the backup's id is used if it is
        // non-negative, else the fallback 1, which a null backup also gives.
        assertEquals(3, HardwareNbt.preferredComputerId(3, backup, 1));
        assertEquals(6, HardwareNbt.preferredComputerId(-1, backup, 1));
        backup.putInt(HardwareNbt.COMPUTER_ID_KEY, -2);
        assertEquals(1, HardwareNbt.preferredComputerId(-1, backup, 1));
        assertEquals(1, HardwareNbt.preferredComputerId(-1, null, 1));
        // keepExistingId keeps 0 but replaces -1 with 5, so only negative values count as unset.
        assertEquals(0, HardwareNbt.keepExistingId(0, 5));
        assertEquals(5, HardwareNbt.keepExistingId(-1, 5));
        // shouldRestoreId is false for 2 and 7 and for null and -1, and true for -1 and 0.
        assertFalse(HardwareNbt.shouldRestoreId(2, 7));
        assertFalse(HardwareNbt.shouldRestoreId(null, -1));
        assertTrue(HardwareNbt.shouldRestoreId(-1, 0));
    }
}
