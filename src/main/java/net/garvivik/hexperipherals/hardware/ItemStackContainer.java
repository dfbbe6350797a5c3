package net.garvivik.hexperipherals.hardware;

import java.util.Collections;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * A container over an item stack's CONTAINER data component. Slots keep their index, every change
 * is written back to the stack at once, and the slots are reread when the component was replaced
 * elsewhere. An empty stack is never written to.
 */
public final class ItemStackContainer implements Container {
    private final ItemStack stack;
    private final NonNullList<ItemStack> items;
    /** The component instance the slots were last read from or written to. */
    private ItemContainerContents seen;

    public ItemStackContainer(ItemStack stack, int size) {
        this.stack = stack;
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
        reload();
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        sync();
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        sync();
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        sync();
        ItemStack current = items.get(slot);
        if (current.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = current.split(amount);
        write();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        sync();
        ItemStack previous = items.set(slot, ItemStack.EMPTY);
        write();
        return previous;
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        sync();
        items.set(slot, item);
        write();
    }

    @Override
    public void setChanged() {
        write();
    }

    /** Valid while the player still holds this very stack in either hand. */
    @Override
    public boolean stillValid(Player player) {
        return player.getMainHandItem() == stack || player.getOffhandItem() == stack;
    }

    @Override
    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
        write();
    }

    private void sync() {
        if (stack.get(DataComponents.CONTAINER) != seen) {
            reload();
        }
    }

    private void reload() {
        seen = stack.get(DataComponents.CONTAINER);
        if (seen == null) {
            Collections.fill(items, ItemStack.EMPTY);
        } else {
            seen.copyInto(items);
        }
    }

    private void write() {
        if (stack.isEmpty()) {
            return;
        }
        seen = ItemContainerContents.fromItems(items);
        stack.set(DataComponents.CONTAINER, seen);
    }
}
