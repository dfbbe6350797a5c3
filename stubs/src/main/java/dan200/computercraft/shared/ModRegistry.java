// Stand-in for ComputerCraft's dan200.computercraft.shared.ModRegistry.
package dan200.computercraft.shared;

import dan200.computercraft.shared.computer.blocks.ComputerBlock;
import dan200.computercraft.shared.computer.blocks.ComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerContext;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.media.items.PrintoutData;
import dan200.computercraft.shared.media.items.PrintoutItem;
import dan200.computercraft.shared.media.recipes.PrintoutRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import dan200.computercraft.api.network.wired.WiredElementCapability;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlock;
import dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlockEntity;
import dan200.computercraft.shared.peripheral.diskdrive.DiskDriveMenu;
import dan200.computercraft.shared.peripheral.printer.PrinterBlock;
import dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity;
import net.minecraft.world.SimpleContainer;
import dan200.computercraft.shared.peripheral.modem.wired.CableBlock;
import dan200.computercraft.shared.peripheral.modem.wired.CableBlockEntity;
import dan200.computercraft.shared.peripheral.modem.wired.WiredModemFullBlock;
import dan200.computercraft.shared.peripheral.modem.wired.WiredModemFullBlockEntity;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import dan200.computercraft.shared.platform.RegistryEntry;
import dan200.computercraft.shared.turtle.blocks.TurtleBlock;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;
import dan200.computercraft.shared.turtle.items.TurtleItem;
import dan200.computercraft.shared.util.NonNegativeId;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * ComputerCraft's content the mod names, registered into BuiltInRegistries under computercraft:
 * ids as each holder class initialises; {@link #init()} initialises them all.
 */
public final class ModRegistry {
    private ModRegistry() {
    }

    public static void init() {
        Blocks.init();
        BlockEntities.init();
        Items.init();
        DataComponents.init();
        Menus.init();
        RecipeSerializers.init();
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> ServerContext.get(e.getServer()).registry().update());
    }

    /** ComputerCraft's own providers: computers, turtles and the printer as peripherals, the full modem as a wired element. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        for (var type : java.util.List.of(BlockEntities.COMPUTER_NORMAL, BlockEntities.COMPUTER_ADVANCED, BlockEntities.COMPUTER_COMMAND,
                BlockEntities.TURTLE_NORMAL, BlockEntities.TURTLE_ADVANCED)) {
            event.registerBlockEntity(PeripheralCapability.get(), type.get(), (be, side) -> ((AbstractComputerBlockEntity) be).peripheral());
        }
        // No peripheral capability is registered here for the disk drive or for either modem
        // block, and the full modem gets only the wired-element capability, whereas in
        // ComputerCraft computers can attach disk drives and modems as peripherals.
        event.registerBlockEntity(PeripheralCapability.get(), BlockEntities.PRINTER.get(), (be, side) -> be.peripheral());
        event.registerBlockEntity(WiredElementCapability.get(), BlockEntities.WIRED_MODEM_FULL.get(), (be, side) -> be);
        event.registerBlockEntity(WiredElementCapability.get(), BlockEntities.CABLE.get(), (be, side) -> be.getBlockState().getValue(CableBlock.CABLE) ? be : null);
    }

    /**
     * Each call builds its value and writes it into the built-in registry at once, as soon as the
     * holder class initialises; ComputerCraft instead passes entries to its platform registration
     * helper, which creates them later during the loader's registry event.
     */
    private static <T, U extends T> RegistryEntry<U> register(Registry<T> registry, String name, Supplier<U> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("computercraft", name);
        U value = factory.get();
        Registry.register(registry, id, value);
        return new RegistryEntry<>() {
            @Override
            public U get() {
                return value;
            }

            @Override
            public ResourceLocation id() {
                return id;
            }
        };
    }

    private static <T> RegistryEntry<T> lazy(String name, Supplier<T> value) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("computercraft", name);
        return new RegistryEntry<>() {
            @Override
            public T get() {
                return value.get();
            }

            @Override
            public ResourceLocation id() {
                return id;
            }
        };
    }

    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.of().strength(2);
    }

    public static final class Blocks {
        // Lazy views of the block-entity types, which are made after the blocks.
        static final RegistryEntry<BlockEntityType<ComputerBlockEntity>> COMPUTER_NORMAL_ENTRY = lazy("computer_normal", () -> BlockEntities.COMPUTER_NORMAL.get());
        static final RegistryEntry<BlockEntityType<ComputerBlockEntity>> COMPUTER_ADVANCED_ENTRY = lazy("computer_advanced", () -> BlockEntities.COMPUTER_ADVANCED.get());
        static final RegistryEntry<BlockEntityType<ComputerBlockEntity>> COMPUTER_COMMAND_ENTRY = lazy("computer_command", () -> BlockEntities.COMPUTER_COMMAND.get());
        static final RegistryEntry<BlockEntityType<TurtleBlockEntity>> TURTLE_NORMAL_ENTRY = lazy("turtle_normal", () -> BlockEntities.TURTLE_NORMAL.get());
        static final RegistryEntry<BlockEntityType<TurtleBlockEntity>> TURTLE_ADVANCED_ENTRY = lazy("turtle_advanced", () -> BlockEntities.TURTLE_ADVANCED.get());

        public static final RegistryEntry<ComputerBlock<ComputerBlockEntity>> COMPUTER_NORMAL =
                register(BuiltInRegistries.BLOCK, "computer_normal", () -> new ComputerBlock<>(properties(), COMPUTER_NORMAL_ENTRY));
        public static final RegistryEntry<ComputerBlock<ComputerBlockEntity>> COMPUTER_ADVANCED =
                register(BuiltInRegistries.BLOCK, "computer_advanced", () -> new ComputerBlock<>(properties(), COMPUTER_ADVANCED_ENTRY));
        public static final RegistryEntry<ComputerBlock<ComputerBlockEntity>> COMPUTER_COMMAND =
                register(BuiltInRegistries.BLOCK, "computer_command", () -> new ComputerBlock<>(properties(), COMPUTER_COMMAND_ENTRY));
        public static final RegistryEntry<TurtleBlock> TURTLE_NORMAL =
                register(BuiltInRegistries.BLOCK, "turtle_normal", () -> new TurtleBlock(properties(), TURTLE_NORMAL_ENTRY));
        public static final RegistryEntry<TurtleBlock> TURTLE_ADVANCED =
                register(BuiltInRegistries.BLOCK, "turtle_advanced", () -> new TurtleBlock(properties(), TURTLE_ADVANCED_ENTRY));
        public static final RegistryEntry<CableBlock> CABLE = register(BuiltInRegistries.BLOCK, "cable", () -> new CableBlock(properties()));
        public static final RegistryEntry<WiredModemFullBlock> WIRED_MODEM_FULL = register(BuiltInRegistries.BLOCK, "wired_modem_full", () -> new WiredModemFullBlock(properties()));
        public static final RegistryEntry<DiskDriveBlock> DISK_DRIVE = register(BuiltInRegistries.BLOCK, "disk_drive", () -> new DiskDriveBlock(properties()));
        public static final RegistryEntry<PrinterBlock> PRINTER = register(BuiltInRegistries.BLOCK, "printer", () -> new PrinterBlock(properties()));

        static void init() {
        }
    }

    public static final class BlockEntities {
        public static final RegistryEntry<BlockEntityType<ComputerBlockEntity>> COMPUTER_NORMAL = computer("computer_normal", () -> Blocks.COMPUTER_NORMAL.get(), ComputerFamily.NORMAL);
        public static final RegistryEntry<BlockEntityType<ComputerBlockEntity>> COMPUTER_ADVANCED = computer("computer_advanced", () -> Blocks.COMPUTER_ADVANCED.get(), ComputerFamily.ADVANCED);
        public static final RegistryEntry<BlockEntityType<ComputerBlockEntity>> COMPUTER_COMMAND = computer("computer_command", () -> Blocks.COMPUTER_COMMAND.get(), ComputerFamily.COMMAND);
        public static final RegistryEntry<BlockEntityType<TurtleBlockEntity>> TURTLE_NORMAL = turtle("turtle_normal", () -> Blocks.TURTLE_NORMAL.get(), ComputerFamily.NORMAL);
        public static final RegistryEntry<BlockEntityType<TurtleBlockEntity>> TURTLE_ADVANCED = turtle("turtle_advanced", () -> Blocks.TURTLE_ADVANCED.get(), ComputerFamily.ADVANCED);
        public static final RegistryEntry<BlockEntityType<DiskDriveBlockEntity>> DISK_DRIVE = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "disk_drive",
                () -> BlockEntityType.Builder.of(DiskDriveBlockEntity::new, Blocks.DISK_DRIVE.get()).build(null));
        public static final RegistryEntry<BlockEntityType<PrinterBlockEntity>> PRINTER = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "printer",
                () -> BlockEntityType.Builder.of(PrinterBlockEntity::new, Blocks.PRINTER.get()).build(null));
        public static final RegistryEntry<BlockEntityType<CableBlockEntity>> CABLE = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "cable",
                () -> BlockEntityType.Builder.of(CableBlockEntity::new, Blocks.CABLE.get()).build(null));
        public static final RegistryEntry<BlockEntityType<WiredModemFullBlockEntity>> WIRED_MODEM_FULL = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "wired_modem_full",
                () -> BlockEntityType.Builder.of(WiredModemFullBlockEntity::new, Blocks.WIRED_MODEM_FULL.get()).build(null));

        private static RegistryEntry<BlockEntityType<ComputerBlockEntity>> computer(String name, Supplier<? extends Block> block, ComputerFamily family) {
            Holder<BlockEntityType<ComputerBlockEntity>> self = new Holder<>();
            return self.entry = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, name, () -> BlockEntityType.Builder.of(
                    (pos, state) -> new ComputerBlockEntity(self.entry.get(), pos, state, family), block.get()).build(null));
        }

        private static RegistryEntry<BlockEntityType<TurtleBlockEntity>> turtle(String name, Supplier<? extends Block> block, ComputerFamily family) {
            Holder<BlockEntityType<TurtleBlockEntity>> self = new Holder<>();
            // Both turtle families get a fixed fuel limit of 20000 here, whereas ComputerCraft
            // reads the limit from its config, with a separate, larger setting for advanced
            // turtles.
            return self.entry = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, name, () -> BlockEntityType.Builder.of(
                    (pos, state) -> new TurtleBlockEntity(self.entry.get(), pos, state, () -> 20000, family), block.get()).build(null));
        }

        private static final class Holder<T> {
            RegistryEntry<T> entry;
        }

        static void init() {
        }
    }

    public static final class Items {
        public static final RegistryEntry<BlockItem> COMPUTER_NORMAL = blockItem("computer_normal", Blocks.COMPUTER_NORMAL);
        public static final RegistryEntry<BlockItem> COMPUTER_ADVANCED = blockItem("computer_advanced", Blocks.COMPUTER_ADVANCED);
        public static final RegistryEntry<BlockItem> COMPUTER_COMMAND = blockItem("computer_command", Blocks.COMPUTER_COMMAND);
        public static final RegistryEntry<TurtleItem> TURTLE_NORMAL =
                register(BuiltInRegistries.ITEM, "turtle_normal", () -> new TurtleItem(Blocks.TURTLE_NORMAL.get(), new Item.Properties()));
        public static final RegistryEntry<TurtleItem> TURTLE_ADVANCED =
                register(BuiltInRegistries.ITEM, "turtle_advanced", () -> new TurtleItem(Blocks.TURTLE_ADVANCED.get(), new Item.Properties()));
        public static final RegistryEntry<BlockItem> CABLE = blockItem("cable", Blocks.CABLE);
        public static final RegistryEntry<Item> WIRED_MODEM = register(BuiltInRegistries.ITEM, "wired_modem", () -> new Item(new Item.Properties()));
        public static final RegistryEntry<BlockItem> WIRED_MODEM_FULL = blockItem("wired_modem_full", Blocks.WIRED_MODEM_FULL);
        public static final RegistryEntry<BlockItem> DISK_DRIVE = blockItem("disk_drive", Blocks.DISK_DRIVE);
        public static final RegistryEntry<BlockItem> PRINTER = blockItem("printer", Blocks.PRINTER);
        public static final RegistryEntry<Item> DISK = register(BuiltInRegistries.ITEM, "disk", () -> new Item(new Item.Properties().stacksTo(1)));
        public static final RegistryEntry<PrintoutItem> PRINTED_PAGE = register(BuiltInRegistries.ITEM, "printed_page",
                () -> new PrintoutItem(new Item.Properties().stacksTo(1).component(DataComponents.PRINTOUT.get(), PrintoutData.EMPTY)));
        public static final RegistryEntry<PrintoutItem> PRINTED_PAGES = register(BuiltInRegistries.ITEM, "printed_pages",
                () -> new PrintoutItem(new Item.Properties().stacksTo(1).component(DataComponents.PRINTOUT.get(), PrintoutData.EMPTY)));

        private static RegistryEntry<BlockItem> blockItem(String name, Supplier<? extends Block> block) {
            return register(BuiltInRegistries.ITEM, name, () -> new BlockItem(block.get(), new Item.Properties()));
        }

        static void init() {
        }
    }

    public static final class DataComponents {
        public static final RegistryEntry<DataComponentType<NonNegativeId>> COMPUTER_ID = register(BuiltInRegistries.DATA_COMPONENT_TYPE, "computer_id",
                () -> DataComponentType.<NonNegativeId>builder().persistent(NonNegativeId.CODEC).networkSynchronized(NonNegativeId.STREAM_CODEC).build());
        public static final RegistryEntry<DataComponentType<NonNegativeId>> DISK_ID = register(BuiltInRegistries.DATA_COMPONENT_TYPE, "disk_id",
                () -> DataComponentType.<NonNegativeId>builder().persistent(NonNegativeId.CODEC).networkSynchronized(NonNegativeId.STREAM_CODEC).build());
        public static final RegistryEntry<DataComponentType<PrintoutData>> PRINTOUT = register(BuiltInRegistries.DATA_COMPONENT_TYPE, "printout",
                () -> DataComponentType.<PrintoutData>builder().persistent(PrintoutData.CODEC).build());

        static void init() {
        }
    }

    public static final class Menus {
        /**
         * The client-side factory ignores the extra data sent with the menu and builds the menu
         * with a null computer and a usability test that always passes; ComputerCraft reads the
         * computer's details from that data.
         */
        public static final RegistryEntry<MenuType<ComputerMenuWithoutInventory>> COMPUTER = register(BuiltInRegistries.MENU, "computer",
                () -> IMenuTypeExtension.create((id, inventory, data) -> new ComputerMenuWithoutInventory(Menus.COMPUTER.get(), id, inventory, p -> true, null)));
        public static final RegistryEntry<MenuType<DiskDriveMenu>> DISK_DRIVE = register(BuiltInRegistries.MENU, "disk_drive",
                () -> IMenuTypeExtension.create((id, inventory, data) -> new DiskDriveMenu(id, inventory, new SimpleContainer(1))));

        static void init() {
        }
    }

    public static final class RecipeSerializers {
        public static final RegistryEntry<RecipeSerializer<PrintoutRecipe>> PRINTOUT =
                register(BuiltInRegistries.RECIPE_SERIALIZER, "printout", () -> PrintoutRecipe.SERIALIZER);

        static void init() {
        }
    }
}
