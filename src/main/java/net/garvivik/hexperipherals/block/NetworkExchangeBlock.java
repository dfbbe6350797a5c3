/*
 * Defines a block with one horizontal facing, set at placement to point back at the player. When
 * it is broken or replaced by another block on the server, its entry is removed from the level's
 * CableNetworks data, and that data is marked dirty so the removal is saved. Its block entity gets
 * a client or a server tick method, chosen by the side of the level.
 */
package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.garvivik.hexperipherals.world.CableNetworks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The Network Exchange (HDX): a horizontal block whose front faces {@link #FACING} and whose
 * back port attaches to the high-data cable behind it. Its block entity registers it in the
 * cable network; breaking it removes it there.
 */
public class NetworkExchangeBlock extends Block implements EntityBlock {
    /**
     * Only the four horizontal directions are allowed, so the block never faces up or down.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public NetworkExchangeBlock(BlockBehaviour.Properties props) {
        super(props);
        // NORTH is only the default until getStateForPlacement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player, so the back is on the block the player looks toward.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Network data is handled only in a server level. A state change within this same block
        // keeps its entry.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            // The entry is found by the key that CableNetworks derives from this position.
            CableNetworks.get(serverLevel).remove(CableNetworks.key(pos));
            // Marking the data dirty after the removal makes the change part of what is saved.
            CableNetworks.markDirty(serverLevel);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NetworkExchangeBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A block entity of any other type gets no ticker.
        if (type != HexBlockEntities.NETWORK_EXCHANGE.get()) {
            return null;
        }
        // The level's side decides which static tick method runs. The cast below holds because
        // type was just checked to be the exchange's type.
        BlockEntityTicker<NetworkExchangeBlockEntity> ticker = level.isClientSide
                ? NetworkExchangeBlockEntity::clientTick : NetworkExchangeBlockEntity::serverTick;
        return (BlockEntityTicker<T>) ticker;
    }
}
