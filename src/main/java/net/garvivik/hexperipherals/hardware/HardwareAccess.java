package net.garvivik.hexperipherals.hardware;

import dan200.computercraft.api.filesystem.WritableMount;

import java.util.List;

import net.garvivik.hexperipherals.item.HexHddItem;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

/**
 * Per-computer hardware handle consulted by {@link BudgetingPeripheral}. Owns the live
 * {@link HardwareProfile}, the call budget, the HDD disk stacks and the cached mount of
 * the first HDD.
 */
public final class HardwareAccess {

    /**
     * The setters replace these references whole, and volatile lets other threads see the new list
     * or profile.
     */
    private volatile HardwareProfile profile;
    private final CallBudget budget;
    private volatile List<ItemStack> hddStacks = List.of();
    private volatile WritableMount rootMount;

    public HardwareAccess(HardwareProfile profile) {
        this.profile = profile;
        // The budget is sized from the first profile and resized in setProfile.
        this.budget = new CallBudget(profile.callBudget());
    }

    public HardwareProfile profile() {
        return profile;
    }

    public void setProfile(HardwareProfile profile) {
        this.profile = profile;
        // setMaximum also refills the remaining budget, so changing the profile restores a full
        // budget.
        budget.setMaximum(profile.callBudget());
    }

    public synchronized void setHddStacks(List<ItemStack> stacks) {
        // The cached mount is dropped only when the first HDD changes. Changes to later stacks
        // keep it.
        if (!sameFirstHdd(hddStacks, stacks)) {
            rootMount = null;
        }
        // Stored as an immutable copy; List.copyOf rejects null elements.
        hddStacks = List.copyOf(stacks);
    }

    public List<ItemStack> hddStacks() {
        return hddStacks;
    }

    /**
     * Mount of the first HDD, created once and cached until the first HDD changes. Locked with
     * setHddStacks, so a mount of a replaced HDD is never cached.
     */
    public synchronized WritableMount rootHddMount(MinecraftServer server) {
        if (server == null) {
            return null;
        }
        // Read once into a local, so the check and the return both see the same value.
        var existing = rootMount;
        if (existing != null) {
            return existing;
        }
        var stacks = hddStacks;
        if (stacks.isEmpty()) {
            return null;
        }
        var stack = stacks.get(0);
        if (!(stack.getItem() instanceof HexHddItem item)) {
            return null;
        }
        var created = HexHddItem.mount(server, stack, item.tier());
        rootMount = created;
        return created;
    }

    private static boolean sameFirstHdd(List<ItemStack> left, List<ItemStack> right) {
        Integer leftId = firstId(left);
        Integer rightId = firstId(right);
        // When both ids exist, they decide. Otherwise the lists match only when both ids are null
        // and both lists are empty or both are non-empty. For example, an empty list and one
        // holding a stack with no id count as different.
        if (leftId != null && rightId != null) {
            return leftId.equals(rightId);
        }
        return leftId == null && rightId == null && !left.isEmpty() == !right.isEmpty();
    }

    private static Integer firstId(List<ItemStack> stacks) {
        return stacks.isEmpty() ? null : HexHddItem.idOf(stacks.get(0));
    }

    public CallBudget budget() {
        return budget;
    }

    public void resetBudget() {
        budget.reset();
    }
}
