/*
 * Reads a hardware container through a slot layout and turns it into installed-part lists, a
 * compiled profile and HDD stacks. Only slots that the layout covers are read. A stack counts only
 * if SlotRules accepts it for its slot kind. A drive-store module keeps its own inventory inside
 * its item stack, which is read through an ItemStackContainer, so the HDDs it holds are added to
 * the part list. HDD media ids are assigned here on demand, through a MinecraftServer.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.ArrayList;
import java.util.List;

import net.garvivik.hexperipherals.item.HardwarePartItem;
import net.garvivik.hexperipherals.item.HexHddItem;
import net.garvivik.hexperipherals.item.HexModuleItem;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class HardwareInventories {
    private HardwareInventories() {
    }

    /**
     * Builds the layout for this chassis, collects the accepted parts from the container, and
     * compiles them into a profile.
     */
    public static HardwareProfile profile(ChassisKind kind, ChassisTier tier, Container container) {
        return HardwareProfile.compile(kind, tier, parts(container, HardwareLayouts.layout(kind, tier)));
    }

    public static List<InstalledPart> parts(Container container, SlotLayout layout) {
        List<InstalledPart> parts = new ArrayList<>();
        // The loop stops at whichever is shorter, the container or the layout, so slots past
        // either one are ignored.
        int size = Math.min(container.getContainerSize(), layout.size());
        for (int i = 0; i < size; i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            SlotKind slot = layout.kindAt(i);
            // A stack that does not fit its slot kind adds nothing, even if it is a hardware part.
            if (!SlotRules.accepts(slot, layout.chassis(), stack)) {
                continue;
            }
            HardwarePartItem part = HardwarePartItem.of(stack);
            if (part != null) {
                parts.add(new InstalledPart(part.kind(), part.tier()));
                // A drive-store module adds itself plus one part per HDD it holds, all in one flat
                // list.
                if (part instanceof HexModuleItem module && module.chassisKind() == ChassisKind.RACK_DRIVE_STORE) {
                    parts.addAll(moduleHdds(stack, module.layout()));
                }
            }
        }
        return parts;
    }

    public static ItemStack firstHdd(Container container, SlotLayout layout) {
        List<ItemStack> hdds = hddStacks(container, layout);
        // Returns ItemStack.EMPTY when no HDD slot holds a HexHddItem.
        return hdds.isEmpty() ? ItemStack.EMPTY : hdds.get(0);
    }

    /**
     * Returns false at once if any argument is null. Otherwise it returns true only if at least
     * one HDD got a new id, and each changed stack is written back with setItem so the container
     * records the change.
     */
    public static boolean ensureHddIds(MinecraftServer server, Container container, SlotLayout layout) {
        if (server == null || container == null || layout == null) {
            return false;
        }
        boolean changed = false;
        int size = Math.min(container.getContainerSize(), layout.size());
        for (int i = 0; i < size; i++) {
            if (layout.kindAt(i) != SlotKind.HDD) {
                continue;
            }
            ItemStack stack = container.getItem(i);
            if (!(stack.getItem() instanceof HexHddItem)) {
                continue;
            }
            if (HexHddItem.needsId(HexHddItem.idOf(stack))) {
                HexHddItem.ensureId(server, stack);
                container.setItem(i, stack);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Only slots that the layout marks as HDD are read, and only HexHddItem stacks are kept, in
     * slot order.
     */
    public static List<ItemStack> hddStacks(Container container, SlotLayout layout) {
        List<ItemStack> hdds = new ArrayList<>();
        int size = Math.min(container.getContainerSize(), layout.size());
        for (int i = 0; i < size; i++) {
            if (layout.kindAt(i) != SlotKind.HDD) {
                continue;
            }
            ItemStack stack = container.getItem(i);
            if (stack.getItem() instanceof HexHddItem) {
                hdds.add(stack);
            }
        }
        return hdds;
    }

    /**
     * Returns an empty list for any stack that is not a drive-store module.
     */
    public static List<ItemStack> rackDriveHdds(ItemStack moduleStack) {
        HexModuleItem module = HexModuleItem.of(moduleStack);
        if (module == null || module.chassisKind() != ChassisKind.RACK_DRIVE_STORE) {
            return List.of();
        }
        ItemStackContainer container = new ItemStackContainer(moduleStack, module.layout().size());
        return hddStacks(container, module.layout());
    }

    /**
     * Unlike the top-level scan, these nested HDD stacks are not checked against SlotRules.
     */
    private static List<InstalledPart> moduleHdds(ItemStack stack, SlotLayout layout) {
        ItemStackContainer container = new ItemStackContainer(stack, layout.size());
        List<InstalledPart> parts = new ArrayList<>();
        for (ItemStack hdd : hddStacks(container, layout)) {
            HardwarePartItem part = HardwarePartItem.of(hdd);
            if (part != null) {
                parts.add(new InstalledPart(part.kind(), part.tier()));
            }
        }
        return parts;
    }
}
