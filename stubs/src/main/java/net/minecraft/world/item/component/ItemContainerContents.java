// Stand-in for Minecraft's net.minecraft.world.item.component.ItemContainerContents.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** An immutable copy of a container's stacks by slot; saved as [{slot, item}] for the non-empty ones. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = Codec.ofTree(contents -> {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < contents.items.size(); i++) {
            ItemStack stack = contents.items.get(i);
            if (stack.isEmpty()) continue;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("slot", i);
            entry.put("item", ItemStack.CODEC.encodeTree(stack));
            out.add(entry);
        }
        return out;
    }, tree -> {
        List<ItemStack> items = new ArrayList<>();
        if (tree instanceof List<?> list) {
            for (Object o : list) {
                Map<?, ?> entry = (Map<?, ?>) o;
                // Slot numbers are not range-checked here, so a negative slot throws and a large
                // one grows the list. Minecraft's codec keeps slots within 0 to 255 and the list
                // to 256 entries.
                int slot = ((Number) entry.get("slot")).intValue();
                while (items.size() <= slot) items.add(ItemStack.EMPTY);
                items.set(slot, ItemStack.CODEC.decodeTree(entry.get("item")));
            }
        }
        return fromItems(items);
    });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).isEmpty()) last--;
        List<ItemStack> copy = new ArrayList<>(last + 1);
        for (int i = 0; i <= last; i++) copy.add(stacks.get(i).copy());
        return copy.isEmpty() ? EMPTY : new ItemContainerContents(List.copyOf(copy));
    }

    public void copyInto(NonNullList<ItemStack> out) {
        for (int i = 0; i < out.size(); i++) out.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public ItemStack getStackInSlot(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot).copy() : ItemStack.EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (ItemStack stack : items) hash = hash * 31 + (stack.isEmpty() ? 0 : stack.getItem().hashCode() * 31 + stack.getCount());
        return hash;
    }
}
