/*
 * Moves a container's item stacks to and from item data and block-entity tags. collect stores a
 * snapshot under the CONTAINER data component. apply copies such contents back into the container
 * slot by slot. updateTag writes the container into the given tag through HardwareNbt.save, and
 * removeFromTag leaves the tag unchanged.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class HardwarePersistence {
    private HardwarePersistence() {}

    /**
     * The snapshot has one entry per container slot, in slot order and including empty slots, so
     * slot positions survive the round trip through apply.
     */
    public static void collect(DataComponentMap.Builder builder, Container hardware) {
        builder.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(snapshot(hardware)));
    }

    public static void apply(ItemContainerContents contents, Container hardware) {
        // A missing component leaves the container as it is instead of clearing it.
        if (contents == null) {
            return;
        }
        // The list is sized to the container and prefilled with ItemStack.EMPTY. Slots the stored
        // contents do not reach therefore stay empty, and the loop then writes that emptiness over
        // whatever the container held there.
        NonNullList<ItemStack> items = NonNullList.withSize(hardware.getContainerSize(), ItemStack.EMPTY);
        contents.copyInto(items);
        for (int i = 0; i < items.size(); i++) {
            hardware.setItem(i, items.get(i));
        }
    }

    public static void removeFromTag(CompoundTag tag) {
    }

    public static CompoundTag updateTag(CompoundTag tag, Container hardware, HolderLookup.Provider registries) {
        HardwareNbt.save(hardware, tag, registries);
        return tag;
    }

    public static List<ItemStack> snapshot(Container hardware) {
        List<ItemStack> items = new ArrayList<>(hardware.getContainerSize());
        for (int i = 0; i < hardware.getContainerSize(); i++) {
            items.add(hardware.getItem(i));
        }
        return items;
    }
}
