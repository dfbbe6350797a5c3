// Stand-in for ComputerCraft's dan200.computercraft.shared.container.BasicContainer.
package dan200.computercraft.shared.container;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A Container over a fixed list of stacks. */
public interface BasicContainer extends Container {
    NonNullList<ItemStack> getContents();

    @Override
    default int getContainerSize() {
        return getContents().size();
    }

    @Override
    default boolean isEmpty() {
        for (ItemStack stack : getContents()) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    default ItemStack getItem(int slot) {
        return slot >= 0 && slot < getContents().size() ? getContents().get(slot) : ItemStack.EMPTY;
    }

    @Override
    default ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        getContents().set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    default ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        setChanged();
        return taken;
    }

    @Override
    default void setItem(int slot, ItemStack stack) {
        getContents().set(slot, stack);
        setChanged();
    }

    @Override
    default void clearContent() {
        getContents().replaceAll(s -> ItemStack.EMPTY);
        setChanged();
    }
}
