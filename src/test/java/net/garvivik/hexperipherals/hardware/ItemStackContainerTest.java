/*
 * Checks that ItemStackContainer keeps its slots in the holder stack's CONTAINER data component
 * rather than in a copy of its own. Each write (set, remove, or an in-place edit followed by
 * setChanged) shows up on the holder at once. Each read goes back to the component. An empty
 * holder is never written to.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import org.junit.jupiter.api.Test;

class ItemStackContainerTest {
    /**
     * Reads the count straight from the holder's component, bypassing the container, so the
     * assertions see what was really stored.
     */
    private static int countIn(ItemStack holder, int slot) {
        return holder.get(DataComponents.CONTAINER).getStackInSlot(slot).getCount();
    }

    @Test
    void everyChangeLandsOnTheStackAtItsSlot() {
        ItemStack holder = new ItemStack(Items.PAPER);
        ItemStackContainer container = new ItemStackContainer(holder, 3);
        container.setItem(1, new ItemStack(Items.WHITE_DYE, 5));
        assertEquals(0, countIn(holder, 0));
        assertEquals(5, countIn(holder, 1));
        // Splits 2 off the 5 in slot 1, which leaves 3 stored.
        assertEquals(2, container.removeItem(1, 2).getCount());
        assertEquals(3, countIn(holder, 1));
        // Shrinking the returned stack in place only reaches the holder after setChanged. Here
        // that takes 3 down to 2, which a fresh container over the same holder then reads.
        container.getItem(1).shrink(1);
        container.setChanged();
        assertEquals(2, countIn(holder, 1));
        assertEquals(2, new ItemStackContainer(holder, 3).getItem(1).getCount());
        // removeItemNoUpdate takes the whole remaining stack of 2, leaving the slot empty on the
        // holder.
        assertEquals(2, container.removeItemNoUpdate(1).getCount());
        assertEquals(0, countIn(holder, 1));
    }

    @Test
    void rereadsTheStackWhenChangedElsewhere() {
        ItemStack holder = new ItemStack(Items.PAPER);
        ItemStackContainer container = new ItemStackContainer(holder, 2);
        container.setItem(0, new ItemStack(Items.RED_DYE, 4));
        // Replaces the component from outside. The container must re-read it, so slot 0 turns
        // empty and slot 1 holds the 7 blue dye.
        holder.set(DataComponents.CONTAINER,
                ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, new ItemStack(Items.BLUE_DYE, 7))));
        assertTrue(container.getItem(0).isEmpty());
        assertEquals(7, container.getItem(1).getCount());
    }

    @Test
    void emptyStackIsNeverWritten() {
        // ItemStack.EMPTY is shared, so setChanged and clearContent must not set a component on
        // it, as the null check below shows.
        ItemStackContainer container = new ItemStackContainer(ItemStack.EMPTY, 0);
        assertDoesNotThrow(() -> {
            container.setChanged();
            container.clearContent();
        });
        assertTrue(container.isEmpty());
        assertNull(ItemStack.EMPTY.get(DataComponents.CONTAINER));
    }
}
