// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.InvWrapper.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public Container getInv() {
        return inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !inv.canPlaceItem(slot, stack)) return stack;
        ItemStack present = inv.getItem(slot);
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        if (!present.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(present, stack)) return stack;
            limit -= present.getCount();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            if (present.isEmpty()) inv.setItem(slot, stack.copyWithCount(moved));
            else present.grow(moved);
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = inv.getItem(slot);
        if (amount <= 0 || present.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, present.getCount());
        if (simulate) return present.copyWithCount(taken);
        ItemStack out = present.copyWithCount(taken);
        if (taken == present.getCount()) inv.setItem(slot, ItemStack.EMPTY);
        else {
            present.shrink(taken);
            inv.setItem(slot, present);
        }
        inv.setChanged();
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.canPlaceItem(slot, stack);
    }
}
