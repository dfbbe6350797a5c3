/*
 * An immutable list of slot specs together with the GUI family and chassis it belongs to. The
 * counts by slot kind are recomputed by scanning the list on each call.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.List;

public record SlotLayout(List<SlotSpec> slots, GuiFamily family, ChassisKind chassis) {
    public SlotLayout {
        // List.copyOf detaches the stored list from the caller's list and makes it unmodifiable;
        // it also throws on a null list or null entries.
        slots = List.copyOf(slots);
        if (family == null) {
            throw new IllegalArgumentException("family");
        }
        if (chassis == null) {
            throw new IllegalArgumentException("chassis");
        }
    }

    /**
     * An empty layout still needs a non-null family and chassis to pass the constructor checks, so
     * it uses COMPUTER and PC.
     */
    public static SlotLayout empty() {
        return new SlotLayout(List.of(), GuiFamily.COMPUTER, ChassisKind.PC);
    }

    public int size() {
        return slots.size();
    }

    public SlotKind kindAt(int index) {
        return slots.get(index).kind();
    }

    public SlotSpec specAt(int index) {
        return slots.get(index);
    }

    public int count(SlotKind kind) {
        int total = 0;
        for (SlotSpec spec : slots) {
            if (spec.kind() == kind) {
                total++;
            }
        }
        return total;
    }

    public int cpuSlots() {
        return count(SlotKind.CPU);
    }

    public int ramSlots() {
        return count(SlotKind.RAM);
    }

    public int hddSlots() {
        return count(SlotKind.HDD);
    }

    public int baySlots() {
        return count(SlotKind.RACK_BAY);
    }

    /**
     * Rack bays are excluded: a layout with 1 CPU, 2 RAM and 4 bay slots gives 3.
     */
    public int hardwareSlots() {
        return cpuSlots() + ramSlots() + hddSlots();
    }
}
