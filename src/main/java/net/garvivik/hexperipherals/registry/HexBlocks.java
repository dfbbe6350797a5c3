/*
 * Declares the mod's blocks under the hexperipherals namespace. Each is a deferred holder whose
 * supplier builds the block only when the block registry fires. Networking and encased cable
 * blocks set their properties inline, while the computer, turtle and server rack blocks share the
 * settings from machine(), with basic tiers coloured STONE on the map and advanced tiers GOLD.
 * Static fields initialise in textual order, so BLOCKS must stay above every registration;
 * computer() reads it while the fields below are being set.
 */
package net.garvivik.hexperipherals.registry;

import net.garvivik.hexperipherals.block.EncasedCcCableBlock;
import net.garvivik.hexperipherals.block.EncasedHighDataCableBlock;
import net.garvivik.hexperipherals.block.HexComputerBlock;
import net.garvivik.hexperipherals.block.HexServerRackBlock;
import net.garvivik.hexperipherals.block.HexTurtleBlock;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.block.NetworkExchangeBlock;
import net.garvivik.hexperipherals.block.TransversalModemBlock;
import net.garvivik.hexperipherals.hardware.CcRegistryEntry;
import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Deferred registrations for the block set. */
public final class HexBlocks {

    /**
     * The suppliers registered here run only once this register is attached to the mod event bus.
     * Calling get() on any holder before the block registry fires fails.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("hexperipherals");

    // ---- Networking ----------------------------------------------------------------------------

    public static final DeferredBlock<HighDataCableBlock> HIGH_DATA_CABLE = BLOCKS.registerBlock(
            "high_data_cable", HighDataCableBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(0.5f)
                    .noOcclusion()
                    .sound(SoundType.GLASS));

    /**
     * Hardness and blast resistance are both 3.5. Because of requiresCorrectToolForDrops, the
     * block drops nothing unless it is broken with a tool counted as correct for it.
     */
    public static final DeferredBlock<NetworkExchangeBlock> NETWORK_EXCHANGE = BLOCKS.registerBlock(
            "network_exchange", NetworkExchangeBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(3.5f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL));

    /**
     * Same hardness, sound and tool rule as the exchange; only the map colour differs.
     */
    public static final DeferredBlock<TransversalModemBlock> TRANSVERSAL_MODEM =
            BLOCKS.registerBlock("transversal_modem", TransversalModemBlock::new,
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLACK)
                            .strength(3.5f)
                            .requiresCorrectToolForDrops()
                            .sound(SoundType.METAL));

    // ---- Encased cable variants ----------------------------------------------------------------

    public static final DeferredBlock<EncasedHighDataCableBlock> ENCASED_HIGH_DATA_CABLE =
            BLOCKS.registerBlock("encased_high_data_cable", EncasedHighDataCableBlock::new,
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5f)
                            .noOcclusion().sound(SoundType.WOOD));

    /**
     * Both encased variants share these properties. They are harder (1.5) than the bare cable and
     * sound like wood, but still skip occlusion. They set no correct-tool rule, so breaking them
     * by hand still drops them.
     */
    public static final DeferredBlock<EncasedCcCableBlock> ENCASED_CC_CABLE =
            BLOCKS.registerBlock("encased_cc_cable", EncasedCcCableBlock::new,
                    BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5f)
                            .noOcclusion().sound(SoundType.WOOD));

    // ---- Computers — one block per chassis kind x tier -----------------------------------------

    public static final DeferredBlock<HexComputerBlock> PC =
            computer("pc", ChassisKind.PC, ChassisTier.BASIC, MapColor.STONE);
    /**
     * Each chassis kind comes as a pair: BASIC uses STONE map colour, ADVANCED uses GOLD, and the
     * id gains an _advanced suffix.
     */
    public static final DeferredBlock<HexComputerBlock> PC_ADVANCED =
            computer("pc_advanced", ChassisKind.PC, ChassisTier.ADVANCED, MapColor.GOLD);
    public static final DeferredBlock<HexComputerBlock> SERVER =
            computer("server", ChassisKind.SERVER, ChassisTier.BASIC, MapColor.STONE);
    public static final DeferredBlock<HexComputerBlock> SERVER_ADVANCED =
            computer("server_advanced", ChassisKind.SERVER, ChassisTier.ADVANCED, MapColor.GOLD);
    public static final DeferredBlock<HexComputerBlock> MAINFRAME =
            computer("mainframe", ChassisKind.MAINFRAME, ChassisTier.BASIC, MapColor.STONE);
    public static final DeferredBlock<HexComputerBlock> MAINFRAME_ADVANCED =
            computer("mainframe_advanced", ChassisKind.MAINFRAME, ChassisTier.ADVANCED, MapColor.GOLD);
    public static final DeferredBlock<HexComputerBlock> ROUTER =
            computer("router", ChassisKind.ROUTER, ChassisTier.BASIC, MapColor.STONE);
    public static final DeferredBlock<HexComputerBlock> ROUTER_ADVANCED =
            computer("router_advanced", ChassisKind.ROUTER, ChassisTier.ADVANCED, MapColor.GOLD);

    // ---- Turtles — one block per tier ----------------------------------------------------------

    public static final DeferredBlock<HexTurtleBlock> TURTLE = BLOCKS.register("turtle",
            () -> new HexTurtleBlock(machine(MapColor.STONE), ChassisTier.BASIC,
                    new CcRegistryEntry<>(HexBlockEntities.TURTLE)));
    /**
     * Both turtle tiers pass the same HexBlockEntities.TURTLE entry, so only the tier and map
     * colour tell them apart. The field is read inside the supplier, so HexBlockEntities is first
     * touched when the block is built, not when this class loads.
     */
    public static final DeferredBlock<HexTurtleBlock> TURTLE_ADVANCED =
            BLOCKS.register("turtle_advanced", () -> new HexTurtleBlock(
                    machine(MapColor.GOLD), ChassisTier.ADVANCED,
                    new CcRegistryEntry<>(HexBlockEntities.TURTLE)));

    // ---- Server Rack — one block per tier ------------------------------------------------------

    public static final DeferredBlock<HexServerRackBlock> SERVER_RACK = BLOCKS.register(
            "server_rack", () -> new HexServerRackBlock(machine(MapColor.STONE), ChassisTier.BASIC));
    /**
     * Rack blocks take no block entity entry, unlike the computers and turtles.
     */
    public static final DeferredBlock<HexServerRackBlock> SERVER_RACK_ADVANCED =
            BLOCKS.register("server_rack_advanced", () -> new HexServerRackBlock(
                    machine(MapColor.GOLD), ChassisTier.ADVANCED));

    /**
     * Every computer block pairs with the single HexBlockEntities.COMPUTER entry, so the kind and
     * tier are passed to the block itself. For example, PC_ADVANCED gets ChassisKind.PC,
     * ChassisTier.ADVANCED and GOLD.
     */
    private static DeferredBlock<HexComputerBlock> computer(
            String name, ChassisKind kind, ChassisTier tier, MapColor color) {
        return BLOCKS.register(name, () -> new HexComputerBlock(
                machine(color), kind, tier, new CcRegistryEntry<>(HexBlockEntities.COMPUTER)));
    }

    // Shared properties of the computer, turtle and server rack blocks.
    private static BlockBehaviour.Properties machine(MapColor color) {
        // Builds a fresh Properties on each call, so blocks never share one instance. strength(2f)
        // sets both hardness and blast resistance to 2.
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(2f)
                .requiresCorrectToolForDrops()
                .sound(SoundType.STONE);
    }

    private HexBlocks() {}
}
