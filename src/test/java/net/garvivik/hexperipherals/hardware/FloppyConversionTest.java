/*
 * Checks turning the stock ComputerCraft floppy into this mod's first-tier disk: which item id
 * converts, which disk ids keep their files, and that convert, replace and convertInPlace keep the
 * count and name while leaving other stacks alone.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.shared.ModRegistry;

import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class FloppyConversionTest extends ModTest {

    @Test
    void onlyTheStockFloppyConvertsAndKeepsItsData() {
        assertTrue(FloppyConversion.isConvertibleFloppy("computercraft:disk"));
        assertFalse(FloppyConversion.isConvertibleFloppy("hexperipherals:disk_1"));
        // Id 0 keeps files; a negative or missing id does not.
        assertTrue(FloppyConversion.shouldKeepFiles(0));
        assertFalse(FloppyConversion.shouldKeepFiles(-1));
        assertFalse(FloppyConversion.shouldKeepFiles(null));

        ItemStack floppy = new ItemStack(ModRegistry.Items.DISK.get(), 2);
        floppy.set(DataComponents.CUSTOM_NAME, Component.literal("notes"));
        // convert gives a new DISK_1 stack that keeps the count of 2 and the custom name.
        ItemStack disk = FloppyConverter.convert(floppy);
        assertTrue(disk.is(HexItems.DISK_1.get()));
        assertEquals(2, disk.getCount());
        assertEquals("notes", disk.getHoverName().getString());
        // An already converted or unrelated stack comes back as the same instance, and EMPTY stays
        // EMPTY.
        assertSame(disk, FloppyConverter.replace(disk));
        ItemStack paper = new ItemStack(Items.PAPER);
        assertSame(paper, FloppyConverter.convert(paper));
        assertSame(ItemStack.EMPTY, FloppyConverter.convert(ItemStack.EMPTY));

        // convertInPlace returns false and leaves a non-floppy alone; for a floppy it returns true
        // and empties the source stack.
        assertFalse(FloppyConverter.convertInPlace(paper));
        assertEquals(1, paper.getCount());
        assertTrue(FloppyConverter.convertInPlace(floppy));
        assertTrue(floppy.isEmpty());
    }
}
