/*
 * Builds the slot layout, with pixel positions, for each chassis kind and tier. The advanced tier
 * gets more slots. Computer-style chassis get a motherboard: CPUs in a row between a left and a
 * right RAM bank, and an optional row of HDDs below. Racks and drive stores get a grid of bays.
 * Slots are listed in a fixed order: CPUs, left RAM, right RAM, then HDDs. The container index i
 * relies on that order through kindAt(i), so reordering the list changes which item goes in which
 * slot. Positions are centred across the GUI width and between TOP_PAD and the player inventory.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.ArrayList;
import java.util.List;

public final class HardwareLayouts {
    private HardwareLayouts() {
    }

    /**
     * The three numbers are CPU, RAM and HDD slot counts. For example, an advanced PC gets 1 CPU,
     * 4 RAM and 2 HDD slots, and a basic server gets 1, 4 and 2.
     */
    public static SlotLayout layout(ChassisKind kind, ChassisTier tier) {
        boolean adv = tier == ChassisTier.ADVANCED;
        return switch (kind) {
            case PC -> computer(kind, motherboard(GuiFamily.COMPUTER, 1, adv ? 4 : 2, adv ? 2 : 1));
            case SERVER -> computer(kind, motherboard(GuiFamily.COMPUTER, adv ? 2 : 1, adv ? 8 : 4, adv ? 4 : 2));
            case MAINFRAME -> computer(kind, motherboard(GuiFamily.COMPUTER, adv ? 2 : 1, adv ? 12 : 6, adv ? 2 : 1));
            case ROUTER -> computer(kind, motherboard(GuiFamily.COMPUTER, 1, adv ? 2 : 1, 0));
            case TABLET -> handheld(kind, motherboard(GuiFamily.HANDHELD, 1, adv ? 2 : 1, 0));
            case PHONE -> handheld(kind, motherboard(GuiFamily.HANDHELD, 1, 1, 0));
            case TURTLE -> of(kind, GuiFamily.TURTLE, motherboard(GuiFamily.TURTLE, 1, adv ? 2 : 1, 1));
            case SERVER_RACK -> of(kind, GuiFamily.RACK, bayGrid(SlotKind.RACK_BAY, adv ? 8 : 4));
            case RACK_SERVER -> computer(kind, motherboard(GuiFamily.COMPUTER, 1, adv ? 4 : 2, 0));
            case RACK_DRIVE_STORE -> of(kind, GuiFamily.RACK, bayGrid(SlotKind.HDD, adv ? 8 : 4));
        };
    }

    private static SlotLayout computer(ChassisKind kind, List<SlotSpec> slots) {
        return of(kind, GuiFamily.COMPUTER, slots);
    }

    private static SlotLayout handheld(ChassisKind kind, List<SlotSpec> slots) {
        return of(kind, GuiFamily.HANDHELD, slots);
    }

    private static SlotLayout of(ChassisKind kind, GuiFamily gui, List<SlotSpec> slots) {
        return new SlotLayout(slots, gui, kind);
    }

    private static final int SLOT = 18;
    private static final int TOP_PAD = 18;
    private static final int CPU_RAM_GAP = 8;
    private static final int HDD_GAP = 10;
    private static final int HDD_STEP = 22;
    private static final int BAY_STEP = 20;

    private static List<SlotSpec> motherboard(GuiFamily gui, int cpus, int ram, int hdd) {
        // The left bank gets the smaller half. RAM 6 splits as 3 and 3, and RAM 1 splits as 0 and
        // 1, so a single RAM slot sits to the right of the CPUs.
        int ramLeft = ram / 2;
        int ramRight = ram - ramLeft;
        int leftCols = bankColumns(ramLeft);
        int rightCols = bankColumns(ramRight);
        int leftRows = rowCount(ramLeft, leftCols);
        int rightRows = rowCount(ramRight, rightCols);
        // There is at least one row, so the CPU row still has a height to be centred in when there
        // is no RAM.
        int ramRows = Math.max(Math.max(leftRows, rightRows), 1);
        int leftW = leftCols * SLOT;
        int rightW = rightCols * SLOT;
        int cpuW = cpus * SLOT;
        // A gap is added only next to a bank that has columns. For RAM 4 and 1 CPU: 18 + 8 + 18 +
        // 8 + 18 = 70 wide, and 2 rows give 36 high.
        int clusterW = leftW + (leftCols > 0 ? CPU_RAM_GAP : 0) + cpuW + (rightCols > 0 ? CPU_RAM_GAP : 0) + rightW;
        int clusterH = ramRows * SLOT;
        int hddH = hdd > 0 ? (HDD_GAP + SLOT) : 0;
        int blockH = clusterH + hddH;
        int clusterX = (gui.width() - clusterW) / 2;
        // The block is centred vertically above the player inventory. If it is too tall, it is
        // pinned at TOP_PAD rather than moved up.
        int clusterY = TOP_PAD + Math.max(0, (gui.playerInvY() - TOP_PAD - blockH) / 2);
        int cpuX = clusterX + leftW + (leftCols > 0 ? CPU_RAM_GAP : 0);
        // The CPU row is centred on the RAM rows. With 2 rows, it sits 9 pixels below clusterY.
        int cpuY = clusterY + (clusterH - SLOT) / 2;
        List<SlotSpec> slots = new ArrayList<>();

        for (int i = 0; i < cpus; i++) {
            slots.add(spec(SlotKind.CPU, cpuX + i * SLOT, cpuY));
        }
        // The left bank starts at its rightmost column and steps left, so the first RAM slots sit
        // next to the CPUs.
        addRamBank(slots, ramLeft, leftCols, leftRows, clusterX + (leftCols - 1) * SLOT, clusterY, -SLOT);
        addRamBank(slots, ramRight, rightCols, rightRows, cpuX + cpuW + (rightCols > 0 ? CPU_RAM_GAP : 0), clusterY, SLOT);

        if (hdd > 0) {
            // The span is the steps between HDDs plus one slot width. Two HDDs give 22 + 18 = 40.
            int hddTotalW = (hdd - 1) * HDD_STEP + SLOT;
            int hddX = (gui.width() - hddTotalW) / 2;
            int hddY = clusterY + clusterH + HDD_GAP;
            for (int i = 0; i < hdd; i++) {
                slots.add(spec(SlotKind.HDD, hddX + i * HDD_STEP, hddY));
            }
        }
        return slots;
    }

    private static void addRamBank(List<SlotSpec> slots, int count, int cols, int rows, int startX, int clusterY, int dir) {
        int placed = 0;
        // Fills column by column, top to bottom, and stops once count slots are placed, so the
        // last column may be short.
        for (int c = 0; c < cols && placed < count; c++) {
            int x = startX + c * dir;
            for (int r = 0; r < rows && placed < count; r++, placed++) {
                slots.add(spec(SlotKind.RAM, x, clusterY + r * SLOT));
            }
        }
    }

    /**
     * One to three slots fit in one column, and more take two. For RAM 12, each bank has 6 slots,
     * so 2 columns of 3 rows.
     */
    private static int bankColumns(int count) {
        if (count <= 0) {
            return 0;
        }
        return count <= 3 ? 1 : 2;
    }

    private static int rowCount(int count, int cols) {
        if (cols <= 0) {
            return 0;
        }
        // Ceiling division: 5 slots in 2 columns need 3 rows.
        return (count + cols - 1) / cols;
    }

    /**
     * Up to 2 bays use one column, and more use two. Bays fill column-major. With 8 bays there are
     * 4 rows, so bay 5 lands at column 1, row 1.
     */
    private static List<SlotSpec> bayGrid(SlotKind kind, int count) {
        int cols = count > 2 ? 2 : 1;
        int rows = rowCount(count, cols);
        int gridW = (cols - 1) * BAY_STEP + SLOT;
        int gridH = (rows - 1) * BAY_STEP + SLOT;
        int startX = (GuiFamily.RACK.width() - gridW) / 2;
        int startY = TOP_PAD + Math.max(0, (GuiFamily.RACK.playerInvY() - TOP_PAD - gridH) / 2);
        List<SlotSpec> slots = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int col = i / rows;
            int row = i % rows;
            slots.add(spec(kind, startX + col * BAY_STEP, startY + row * BAY_STEP));
        }
        return slots;
    }

    private static SlotSpec spec(SlotKind kind, int x, int y) {
        return new SlotSpec(kind, x, y);
    }
}
