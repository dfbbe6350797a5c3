/*
 * Defines a horizontally facing block whose block entity ticks on both sides: clientTick in a
 * client level and serverTick in a server level. The facing is chosen at placement as the opposite
 * of the player's horizontal look direction, so the front faces the player.
 */
package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
 * The Transversal Modem: a horizontal block facing {@link #FACING} whose block entity is the HTTP
 * uplink of the computers attached to it.
 */
public class TransversalModemBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TransversalModemBlock(BlockBehaviour.Properties props) {
        super(props);
        // NORTH is only a default, and placement replaces it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking east places it facing west, toward the player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TransversalModemBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the modem's own block entity type gets a ticker, and any other type gets null.
        if (type != HexBlockEntities.TRANSVERSAL_MODEM.get()) {
            return null;
        }
        BlockEntityTicker<TransversalModemBlockEntity> ticker = level.isClientSide
                ? TransversalModemBlockEntity::clientTick : TransversalModemBlockEntity::serverTick;
        // The unchecked cast holds because type has just been matched to TRANSVERSAL_MODEM.
        return (BlockEntityTicker<T>) ticker;
    }
}
