/*
 * Maps ComputerCraft computer and turtle block ids, and this mod's own machine ids, to a Target
 * that names the replacement block together with its chassis kind, chassis tier and part tier.
 * kitItemIds turns a chassis kind and tier into the part item ids for that slot layout by applying
 * partTier once and partItemId to each slot. shouldRestoreKit decides whether a machine whose
 * hardware is empty should be given that kit back.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.ArrayList;
import java.util.List;

public final class VanillaMachineMigration {
    public static final String CC_COMPUTER = "computercraft:computer_normal";
    public static final String CC_COMPUTER_ADVANCED = "computercraft:computer_advanced";
    public static final String CC_COMPUTER_COMMAND = "computercraft:computer_command";
    public static final String CC_TURTLE_NORMAL = "computercraft:turtle_normal";
    public static final String CC_TURTLE_ADVANCED = "computercraft:turtle_advanced";

    public static final String HEX_PC = "hexperipherals:pc";
    public static final String HEX_PC_ADVANCED = "hexperipherals:pc_advanced";
    public static final String HEX_TURTLE = "hexperipherals:turtle";
    public static final String HEX_TURTLE_ADVANCED = "hexperipherals:turtle_advanced";

    private VanillaMachineMigration() {}

    public static boolean isConvertible(String blockId) {
        return targetOf(blockId) != null;
    }

    /**
     * Returns null for a null id and for any id not matched below. Basic machines get part tier T1
     * and advanced ones T2; for example, computer_advanced gives hexperipherals:pc_advanced with
     * kind PC, tier ADVANCED and parts T2.
     */
    public static Target targetOf(String blockId) {
        if (blockId == null) {
            return null;
        }
        return switch (blockId) {
            case CC_COMPUTER -> new Target(HEX_PC, ChassisKind.PC, ChassisTier.BASIC, PartTier.T1);
            case CC_COMPUTER_ADVANCED -> new Target(HEX_PC_ADVANCED, ChassisKind.PC, ChassisTier.ADVANCED, PartTier.T2);
            case CC_TURTLE_NORMAL -> new Target(HEX_TURTLE, ChassisKind.TURTLE, ChassisTier.BASIC, PartTier.T1);
            case CC_TURTLE_ADVANCED -> new Target(HEX_TURTLE_ADVANCED, ChassisKind.TURTLE, ChassisTier.ADVANCED, PartTier.T2);
            default -> null;
        };
    }

    /**
     * Uses the same table keyed by this mod's ids, so each id yields a Target naming itself. This
     * lets a Target be rebuilt for a block that has already been converted.
     */
    public static Target targetOfHex(String blockId) {
        if (blockId == null) {
            return null;
        }
        return switch (blockId) {
            case HEX_PC -> new Target(HEX_PC, ChassisKind.PC, ChassisTier.BASIC, PartTier.T1);
            case HEX_PC_ADVANCED -> new Target(HEX_PC_ADVANCED, ChassisKind.PC, ChassisTier.ADVANCED, PartTier.T2);
            case HEX_TURTLE -> new Target(HEX_TURTLE, ChassisKind.TURTLE, ChassisTier.BASIC, PartTier.T1);
            case HEX_TURTLE_ADVANCED -> new Target(HEX_TURTLE_ADVANCED, ChassisKind.TURTLE, ChassisTier.ADVANCED, PartTier.T2);
            default -> null;
        };
    }

    /**
     * Any installed hardware blocks restoration. With empty hardware, the kit is restored when
     * vanillaKit is set, or when the computer has an id and neither tag was seen. For example,
     * empty hardware, no flags and computerId 5 gives true, while computerId -1 gives false.
     */
    public static boolean shouldRestoreKit(boolean hardwareEmpty, boolean vanillaKit, boolean sawHardwareTag,
            boolean sawVanillaKitTag, int computerId) {
        if (!hardwareEmpty) {
            return false;
        }
        return vanillaKit || (computerId >= 0 && !sawHardwareTag && !sawVanillaKitTag);
    }

    /**
     * Anything other than ADVANCED gives T1, null included.
     */
    public static PartTier partTier(ChassisTier chassisTier) {
        return chassisTier == ChassisTier.ADVANCED ? PartTier.T2 : PartTier.T1;
    }

    /**
     * Returns null for null arguments and for RACK_BAY slots, which take no part item. Other kinds
     * join the item prefix with tier.number().
     */
    public static String partItemId(SlotKind kind, PartTier tier) {
        if (kind == null || tier == null) {
            return null;
        }
        return switch (kind) {
            case CPU -> "hexperipherals:cpu_" + tier.number();
            case RAM -> "hexperipherals:ram_" + tier.number();
            case HDD -> "hexperipherals:hdd_" + tier.number();
            case RACK_BAY -> null;
        };
    }

    /**
     * The item list follows the slot order of the layout.
     */
    public static List<String> kitItemIds(ChassisKind kind, ChassisTier chassisTier) {
        PartTier tier = partTier(chassisTier);
        SlotLayout layout = HardwareLayouts.layout(kind, chassisTier);
        List<String> ids = new ArrayList<>(layout.size());
        for (int i = 0; i < layout.size(); i++) {
            String id = partItemId(layout.kindAt(i), tier);
            // Slots with no item, such as rack bays, are skipped, so the list can be shorter than
            // layout.size(). The result is an unmodifiable copy.
            if (id != null) {
                ids.add(id);
            }
        }
        return List.copyOf(ids);
    }

    /**
     * The compact constructor throws IllegalArgumentException naming the bad field when the block
     * id is null or blank or any other component is null. Every Target is therefore fully
     * populated.
     */
    public record Target(String hexBlockId, ChassisKind kind, ChassisTier chassisTier, PartTier partTier) {
        public Target {
            if (hexBlockId == null || hexBlockId.isBlank()) {
                throw new IllegalArgumentException("hexBlockId");
            }
            if (kind == null) {
                throw new IllegalArgumentException("kind");
            }
            if (chassisTier == null) {
                throw new IllegalArgumentException("chassisTier");
            }
            if (partTier == null) {
                throw new IllegalArgumentException("partTier");
            }
        }
    }
}
