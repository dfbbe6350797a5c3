/*
 * Models a high-data cable wrapped in a full casing, with six side flags and a waterlogged flag
 * but no attach property. Placement and removal are passed to HexCables to keep the cable network
 * in step. Replacing it with another block also drops any bracket through CableBracketing before
 * the block entity is removed. Shape updates probe only the changed side again through
 * CableConnections, then hand the old and new states to HexCables.afterShapeUpdate.
 */
package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.blockentity.EncasedHighDataCableBlockEntity;
import net.garvivik.hexperipherals.encase.CableBracketing;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * A high-data cable inside a full casing block. It keeps the six connection flags of the cable it
 * was made from, has no attach face, and stays part of the cable network.
 */
public class EncasedHighDataCableBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    /**
     * The default state has no side connected and no water. After that the flags change one side
     * at a time in updateShape.
     */
    public EncasedHighDataCableBlock(BlockBehaviour.Properties props) {
        super(props);
        BlockState state = stateDefinition.any().setValue(BlockStateProperties.WATERLOGGED, false);
        for (BooleanProperty side : PipeBlock.PROPERTY_BY_DIRECTION.values()) {
            state = state.setValue(side, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH,
                BlockStateProperties.WEST, BlockStateProperties.UP, BlockStateProperties.DOWN,
                BlockStateProperties.WATERLOGGED);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // HexCables gets both the new and the old state, after super has run.
        HexCables.onPlaced(state, level, pos, oldState);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // HexCables is told first, before the bracket is dropped and before super removes the
        // block entity.
        HexCables.onRemoved(state, level, pos, newState);
        // The bracket is dropped only when a different block replaces this one, not when only this
        // block's own flags change.
        if (!state.is(newState.getBlock())) {
            CableBracketing.drop(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(BlockStateProperties.WATERLOGGED)) {
            // A waterlogged cable schedules a water tick so the water inside it keeps spreading.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Only the side that changed is probed again.
        BlockState next = state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(direction),
                CableConnections.connects(level, pos, direction));
        // HexCables receives both the state before this update and the new one, before next is
        // returned as the block's state.
        HexCables.afterShapeUpdate(level, pos, state, next);
        // For example, a change on the EAST neighbour recomputes only the EAST flag, and the other
        // five flags keep their earlier values.
        return next;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EncasedHighDataCableBlockEntity(pos, state);
    }
}
