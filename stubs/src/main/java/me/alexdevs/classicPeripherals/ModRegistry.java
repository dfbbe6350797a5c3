// Stand-in for the scanner peripheral mod's me.alexdevs.classicPeripherals.ModRegistry.
package me.alexdevs.classicPeripherals;

import dan200.computercraft.api.peripheral.PeripheralCapability;
import me.alexdevs.classicPeripherals.peripherals.crypto.CryptographicAcceleratorBlock;
import me.alexdevs.classicPeripherals.peripherals.crypto.CryptographicAcceleratorBlockEntity;
import me.alexdevs.classicPeripherals.peripherals.scanner.ScannerBlock;
import me.alexdevs.classicPeripherals.peripherals.scanner.ScannerBlockEntity;
import me.alexdevs.classicPeripherals.peripherals.scanner.screen.ScannerMenu;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** The mod's scanner and cryptographic accelerator, registered under classicperipherals: ids as this class initialises. */
public final class ModRegistry {
    public static final ScannerBlock SCANNER = register(BuiltInRegistries.BLOCK, "scanner", new ScannerBlock(BlockBehaviour.Properties.of()));
    public static final CryptographicAcceleratorBlock CRYPTOGRAPHIC_ACCELERATOR = register(BuiltInRegistries.BLOCK, "cryptographic_accelerator",
            new CryptographicAcceleratorBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntityType<ScannerBlockEntity> SCANNER_ENTITY = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "scanner",
            BlockEntityType.Builder.of(ScannerBlockEntity::new, SCANNER).build(null));
    public static final BlockEntityType<CryptographicAcceleratorBlockEntity> CRYPTOGRAPHIC_ACCELERATOR_ENTITY = register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            "cryptographic_accelerator", BlockEntityType.Builder.of(CryptographicAcceleratorBlockEntity::new, CRYPTOGRAPHIC_ACCELERATOR).build(null));
    public static final BlockItem SCANNER_ITEM = register(BuiltInRegistries.ITEM, "scanner", new BlockItem(SCANNER, new Item.Properties()));
    public static final BlockItem CRYPTOGRAPHIC_ACCELERATOR_ITEM = register(BuiltInRegistries.ITEM, "cryptographic_accelerator",
            new BlockItem(CRYPTOGRAPHIC_ACCELERATOR, new Item.Properties()));
    public static final MenuType<ScannerMenu> SCANNER_MENU = register(BuiltInRegistries.MENU, "scanner",
            new MenuType<>((id, inventory) -> new ScannerMenu(id, inventory, new SimpleContainer(1)), FeatureFlags.VANILLA_SET));

    private ModRegistry() {
    }

    public static void init() {
    }

    /** Both blocks are peripherals on every side. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(PeripheralCapability.get(), SCANNER_ENTITY, (be, side) -> be.peripheral());
        event.registerBlockEntity(PeripheralCapability.get(), CRYPTOGRAPHIC_ACCELERATOR_ENTITY, (be, side) -> be.peripheral());
    }

    private static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return Registry.register(registry, ResourceLocation.fromNamespaceAndPath("classicperipherals", name), value);
    }
}
