/*
 * Registers the mod's block entity types on a deferred register under the hexperipherals
 * namespace. Each type binds a block entity constructor to the blocks allowed to host it. Most
 * take one block, while the computer type is shared by eight block variants and the turtle and
 * server rack types by two each. The suppliers resolve HexBlocks holders, so they can only run
 * after those blocks are registered.
 */
package net.garvivik.hexperipherals.registry;

import net.garvivik.hexperipherals.blockentity.EncasedCcCableBlockEntity;
import net.garvivik.hexperipherals.blockentity.EncasedHighDataCableBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.blockentity.HighDataCableBlockEntity;
import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HexBlockEntities {
    /**
     * Entries are created lazily: each holder stays unresolved until the registry event runs its
     * supplier.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "hexperipherals");

    /**
     * build(null) supplies no data-fixer type, so saved data for these entities gets no data
     * fixing.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HighDataCableBlockEntity>> HIGH_DATA_CABLE =
            BLOCK_ENTITIES.register("high_data_cable", () -> BlockEntityType.Builder.of(HighDataCableBlockEntity::new,
                    HexBlocks.HIGH_DATA_CABLE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkExchangeBlockEntity>> NETWORK_EXCHANGE =
            BLOCK_ENTITIES.register("network_exchange", () -> BlockEntityType.Builder.of(NetworkExchangeBlockEntity::new,
                    HexBlocks.NETWORK_EXCHANGE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TransversalModemBlockEntity>> TRANSVERSAL_MODEM =
            BLOCK_ENTITIES.register("transversal_modem", () -> BlockEntityType.Builder.of(TransversalModemBlockEntity::new,
                    HexBlocks.TRANSVERSAL_MODEM.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EncasedHighDataCableBlockEntity>> ENCASED_HIGH_DATA_CABLE =
            BLOCK_ENTITIES.register("encased_high_data_cable", () -> BlockEntityType.Builder.of(EncasedHighDataCableBlockEntity::new,
                    HexBlocks.ENCASED_HIGH_DATA_CABLE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EncasedCcCableBlockEntity>> ENCASED_CC_CABLE =
            BLOCK_ENTITIES.register("encased_cc_cable", () -> BlockEntityType.Builder.of(EncasedCcCableBlockEntity::new,
                    HexBlocks.ENCASED_CC_CABLE.get()).build(null));

    /**
     * A block entity of this type is accepted only on the listed blocks, so a new computer block
     * variant has to be added to this list to host it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HexComputerBlockEntity>> COMPUTER =
            BLOCK_ENTITIES.register("computer", () -> BlockEntityType.Builder.of(HexComputerBlockEntity::new,
                    HexBlocks.PC.get(),
                    HexBlocks.PC_ADVANCED.get(),
                    HexBlocks.SERVER.get(),
                    HexBlocks.SERVER_ADVANCED.get(),
                    HexBlocks.MAINFRAME.get(),
                    HexBlocks.MAINFRAME_ADVANCED.get(),
                    HexBlocks.ROUTER.get(),
                    HexBlocks.ROUTER_ADVANCED.get()).build(null));

    /**
     * Both turtle variants share one type and one constructor, so any per-variant behaviour must
     * come from the block or its state rather than from the type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HexTurtleBlockEntity>> TURTLE =
            BLOCK_ENTITIES.register("turtle", () -> BlockEntityType.Builder.of(HexTurtleBlockEntity::new,
                    HexBlocks.TURTLE.get(),
                    HexBlocks.TURTLE_ADVANCED.get()).build(null));

    /**
     * The server rack follows the same shared-type pattern for its two variants.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HexServerRackBlockEntity>> SERVER_RACK =
            BLOCK_ENTITIES.register("server_rack", () -> BlockEntityType.Builder.of(HexServerRackBlockEntity::new,
                    HexBlocks.SERVER_RACK.get(),
                    HexBlocks.SERVER_RACK_ADVANCED.get()).build(null));

    /**
     * Holds only static registrations and is never instantiated.
     */
    private HexBlockEntities() {
    }
}
