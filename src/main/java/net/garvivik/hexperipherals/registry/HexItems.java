/*
 * Declares the mod's items: block items, turtle items, the screwdriver, tiered hardware parts,
 * drives and the floppy, plain crafting intermediates, pocket computers, rack modules and the
 * Personal Note. Each is a deferred holder whose supplier runs when the item registry fires, which
 * comes after blocks, so suppliers may call get() on HexBlocks holders. Reading HexBlocks fields
 * here also initialises that class. Static fields initialise top to bottom, so ITEMS must stay
 * first.
 */
package net.garvivik.hexperipherals.registry;

import dan200.computercraft.shared.turtle.items.TurtleItem;

import java.util.Optional;

import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.PartKind;
import net.garvivik.hexperipherals.hardware.PartTier;
import net.garvivik.hexperipherals.item.HardwarePartItem;
import net.garvivik.hexperipherals.item.HexDiskItem;
import net.garvivik.hexperipherals.item.HexHddItem;
import net.garvivik.hexperipherals.item.HexModuleItem;
import net.garvivik.hexperipherals.item.HexPocketItem;
import net.garvivik.hexperipherals.item.PersonalNoteItem;
import net.garvivik.hexperipherals.item.ScrewdriverItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Deferred registrations for items. */
public final class HexItems {

    /**
     * registerSimpleBlockItem takes each item's id from its block, giving pairs such as
     * network_exchange. registerSimpleItem builds a plain Item with default properties.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hexperipherals");

    // ---- Networking --------------------------------------------------------------------------

    public static final DeferredItem<BlockItem> HIGH_DATA_CABLE = ITEMS.registerSimpleBlockItem(HexBlocks.HIGH_DATA_CABLE);
    public static final DeferredItem<BlockItem> NETWORK_EXCHANGE = ITEMS.registerSimpleBlockItem(HexBlocks.NETWORK_EXCHANGE);
    public static final DeferredItem<BlockItem> TRANSVERSAL_MODEM = ITEMS.registerSimpleBlockItem(HexBlocks.TRANSVERSAL_MODEM);

    // ---- Computers — block items, tier baked into each ---------------------------------------

    public static final DeferredItem<BlockItem> PC = ITEMS.registerSimpleBlockItem(HexBlocks.PC);
    public static final DeferredItem<BlockItem> PC_ADVANCED = ITEMS.registerSimpleBlockItem(HexBlocks.PC_ADVANCED);
    public static final DeferredItem<BlockItem> SERVER = ITEMS.registerSimpleBlockItem(HexBlocks.SERVER);
    public static final DeferredItem<BlockItem> SERVER_ADVANCED = ITEMS.registerSimpleBlockItem(HexBlocks.SERVER_ADVANCED);
    public static final DeferredItem<BlockItem> MAINFRAME = ITEMS.registerSimpleBlockItem(HexBlocks.MAINFRAME);
    public static final DeferredItem<BlockItem> MAINFRAME_ADVANCED = ITEMS.registerSimpleBlockItem(HexBlocks.MAINFRAME_ADVANCED);
    public static final DeferredItem<BlockItem> ROUTER = ITEMS.registerSimpleBlockItem(HexBlocks.ROUTER);
    public static final DeferredItem<BlockItem> ROUTER_ADVANCED = ITEMS.registerSimpleBlockItem(HexBlocks.ROUTER_ADVANCED);

    /**
     * Rack block items, like the computer ones, place a block whose tier is fixed.
     */
    public static final DeferredItem<BlockItem> SERVER_RACK =
            ITEMS.registerSimpleBlockItem(HexBlocks.SERVER_RACK);
    public static final DeferredItem<BlockItem> SERVER_RACK_ADVANCED =
            ITEMS.registerSimpleBlockItem(HexBlocks.SERVER_RACK_ADVANCED);

    // ---- Turtles -----------------------------------------------------------------------------

    public static final DeferredItem<TurtleItem> TURTLE = ITEMS.register("turtle",
            () -> new TurtleItem(HexBlocks.TURTLE.get(), new Item.Properties()));
    /**
     * TurtleItem gets its block inside the supplier. Calling HexBlocks.TURTLE.get() directly in a
     * field initialiser would fail, because blocks are not registered while this class loads.
     */
    public static final DeferredItem<TurtleItem> TURTLE_ADVANCED = ITEMS.register("turtle_advanced",
            () -> new TurtleItem(HexBlocks.TURTLE_ADVANCED.get(), new Item.Properties()));

    // ---- Tooling -----------------------------------------------------------------------------

    public static final DeferredItem<ScrewdriverItem> SCREWDRIVER = ITEMS.register("screwdriver",
            () -> new ScrewdriverItem(new Item.Properties().stacksTo(1)));

    // ---- Hardware parts ----------------------------------------------------------------------
    //
    // One item per tier for CPU and RAM.

    public static final DeferredItem<HardwarePartItem> CPU_1 = part("cpu_1", PartKind.CPU, PartTier.T1);
    public static final DeferredItem<HardwarePartItem> CPU_2 = part("cpu_2", PartKind.CPU, PartTier.T2);
    public static final DeferredItem<HardwarePartItem> CPU_3 = part("cpu_3", PartKind.CPU, PartTier.T3);

    public static final DeferredItem<HardwarePartItem> RAM_1 = part("ram_1", PartKind.RAM, PartTier.T1);
    public static final DeferredItem<HardwarePartItem> RAM_2 = part("ram_2", PartKind.RAM, PartTier.T2);
    public static final DeferredItem<HardwarePartItem> RAM_3 = part("ram_3", PartKind.RAM, PartTier.T3);

    // Hard drives, one item per tier.
    public static final DeferredItem<HexHddItem> HDD_1 = ITEMS.register("hdd_1",
            () -> new HexHddItem(new Item.Properties(), PartTier.T1));
    /**
     * Drives use HexHddItem rather than part(), so they take a tier but no PartKind.
     */
    public static final DeferredItem<HexHddItem> HDD_2 = ITEMS.register("hdd_2",
            () -> new HexHddItem(new Item.Properties(), PartTier.T2));
    public static final DeferredItem<HexHddItem> HDD_3 = ITEMS.register("hdd_3",
            () -> new HexHddItem(new Item.Properties(), PartTier.T3));

    // One floppy item; its colour is kept in the dyed-colour data component.
    public static final DeferredItem<HexDiskItem> DISK_1 = ITEMS.register("disk_1",
            () -> new HexDiskItem(new Item.Properties(), PartTier.T1));

    /**
     * This is called from field initialisers declared above it, which works for a static method
     * because only ITEMS must already be set. The kind and tier are captured by the supplier, so
     * each call yields its own HardwarePartItem.
     */
    private static DeferredItem<HardwarePartItem> part(String name, PartKind kind, PartTier tier) {
        return ITEMS.register(name, () -> new HardwarePartItem(new Item.Properties(), kind, tier));
    }

    // ---- Crafting intermediates --------------------------------------------------------------

    public static final DeferredItem<Item> CHIP = ITEMS.registerSimpleItem("chip");
    /**
     * These are plain items whose ids alone tell them apart. HexCreativeTabs lists them only when
     * Create is loaded, but they are registered either way.
     */
    public static final DeferredItem<Item> STORAGE_CHIP = ITEMS.registerSimpleItem("storage_chip");
    public static final DeferredItem<Item> STORAGE_DISK = ITEMS.registerSimpleItem("storage_disk");
    public static final DeferredItem<Item> DUO_STORAGE_DISK = ITEMS.registerSimpleItem("duo_storage_disk");
    public static final DeferredItem<Item> TRIPLE_STORAGE_DISK = ITEMS.registerSimpleItem("triple_storage_disk");
    public static final DeferredItem<Item> PROCESSOR = ITEMS.registerSimpleItem("processor");
    public static final DeferredItem<Item> DRIVE = ITEMS.registerSimpleItem("drive");
    public static final DeferredItem<Item> PC_MAINBOARD = ITEMS.registerSimpleItem("pc_mainboard");
    public static final DeferredItem<Item> PC_MAINBOARD_ADVANCED = ITEMS.registerSimpleItem("pc_mainboard_advanced");
    public static final DeferredItem<Item> SERVER_MAINBOARD = ITEMS.registerSimpleItem("server_mainboard");
    public static final DeferredItem<Item> SERVER_MAINBOARD_ADVANCED = ITEMS.registerSimpleItem("server_mainboard_advanced");

    public static final DeferredItem<Item> INCOMPLETE_COMPONENT =
            ITEMS.registerSimpleItem("incomplete_component");

    /** The Andesite Alloy Plate item, if one is available. */
    public static Optional<Item> andesiteAlloyPlate() {
        // Delegates to AndesiteAlloyPlates.item(). An empty Optional means no plate, which callers
        // such as the creative tab must handle.
        return AndesiteAlloyPlates.item();
    }

    // ---- Pocket computers --------------------------------------------------------------------

    public static final DeferredItem<HexPocketItem> TABLET = ITEMS.register("tablet",
            () -> new HexPocketItem(new Item.Properties(), ChassisKind.TABLET, ChassisTier.BASIC));
    /**
     * Pocket items pair a ChassisKind with a tier, as the computer blocks do, but they have no
     * block behind them.
     */
    public static final DeferredItem<HexPocketItem> TABLET_ADVANCED = ITEMS.register("tablet_advanced",
            () -> new HexPocketItem(new Item.Properties(), ChassisKind.TABLET, ChassisTier.ADVANCED));
    public static final DeferredItem<HexPocketItem> PHONE = ITEMS.register("phone",
            () -> new HexPocketItem(new Item.Properties(), ChassisKind.PHONE, ChassisTier.BASIC));
    public static final DeferredItem<HexPocketItem> PHONE_ADVANCED = ITEMS.register("phone_advanced",
            () -> new HexPocketItem(new Item.Properties(), ChassisKind.PHONE, ChassisTier.ADVANCED));

    // ---- Server Rack modules ------------------------------------------------------------------

    public static final DeferredItem<HexModuleItem> RACK_SERVER = ITEMS.register("rack_server",
            () -> new HexModuleItem(new Item.Properties(), ChassisKind.RACK_SERVER, ChassisTier.BASIC));
    /**
     * Rack modules follow the same kind-and-tier pattern, one basic and one advanced item for each
     * of the two rack module kinds.
     */
    public static final DeferredItem<HexModuleItem> RACK_SERVER_ADVANCED = ITEMS.register("rack_server_advanced",
            () -> new HexModuleItem(new Item.Properties(), ChassisKind.RACK_SERVER, ChassisTier.ADVANCED));
    public static final DeferredItem<HexModuleItem> RACK_DRIVE_STORE = ITEMS.register("rack_drive_store",
            () -> new HexModuleItem(new Item.Properties(), ChassisKind.RACK_DRIVE_STORE, ChassisTier.BASIC));
    public static final DeferredItem<HexModuleItem> RACK_DRIVE_STORE_ADVANCED =
            ITEMS.register("rack_drive_store_advanced", () -> new HexModuleItem(
                    new Item.Properties(), ChassisKind.RACK_DRIVE_STORE, ChassisTier.ADVANCED));

    // ---- Personal Note -----------------------------------------------------------------------

    public static final DeferredItem<PersonalNoteItem> PERSONAL_NOTE = ITEMS.register("personal_note",
            () -> new PersonalNoteItem(new Item.Properties()));

    private HexItems() {}
}
