package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.blockentity.HighDataCableBlockEntity;
import net.garvivik.hexperipherals.encase.CableBracketing;
import net.garvivik.hexperipherals.encase.CableBracketingRules;
import net.garvivik.hexperipherals.encase.CableEncasingRules;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The bare high-data cable: six connection flags kept in step with its neighbours and the face
 * it is mounted on ({@link #ATTACH}). Placing and removing it keeps the cable network in sync
 * through {@link HexCables}.
 */
public class HighDataCableBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    public static final EnumProperty<CableAttach> ATTACH = EnumProperty.create("attach", CableAttach.class);

    public HighDataCableBlock(BlockBehaviour.Properties props) {
        super(props);
        // The first value of a boolean property is true, so every flag is cleared explicitly.
        BlockState state = stateDefinition.any().setValue(ATTACH, CableAttach.CENTER)
                .setValue(BlockStateProperties.WATERLOGGED, false);
        for (BooleanProperty side : PipeBlock.PROPERTY_BY_DIRECTION.values()) {
            state = state.setValue(side, false);
        }
        registerDefaultState(state);
    }

    /**
     * Sets the six flags from {@link CableConnections#connects}. The cable is formed into the
     * centre while it is bracketed, or while a connected neighbour locks the centre (an encased
     * cable, an exchange port or a bracketed cable); otherwise its attach is kept. Returns the
     * same instance when nothing changed.
     */
    public static BlockState updateConnections(LevelAccessor level, BlockPos pos, BlockState state) {
        BlockState next = state;
        boolean neighborEncased = false;
        boolean neighborExchangePort = false;
        boolean neighborBracketed = false;
        for (Direction dir : Direction.values()) {
            boolean connected = CableConnections.connects(level, pos, dir);
            next = next.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(dir), connected);
            if (connected) {
                BlockState there = level.getBlockState(pos.relative(dir));
                neighborEncased |= HexCables.isEncased(there);
                // connects only holds for an exchange whose port faces this cable.
                neighborExchangePort |= there.is(HexBlocks.NETWORK_EXCHANGE.get());
                neighborBracketed |= CableBracketing.isBracketed(level, pos.relative(dir));
            }
        }
        boolean centred = CableBracketing.isBracketed(level, pos) || CableEncasingRules.locksCenter(
                HexCables.isEncased(state), neighborEncased, neighborExchangePort, neighborBracketed);
        return next.setValue(ATTACH, CableBracketingRules.formedAttach(centred, state.getValue(ATTACH)));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ATTACH, BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH,
                BlockStateProperties.WEST, BlockStateProperties.UP, BlockStateProperties.DOWN,
                BlockStateProperties.WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The cable rests on the block that was clicked, so it is mounted on its own opposite face:
        // clicking the top of the floor gives DOWN.
        BlockState state = defaultBlockState()
                .setValue(ATTACH, CableAttach.of(context.getClickedFace().getOpposite()))
                .setValue(BlockStateProperties.WATERLOGGED,
                        context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        return updateConnections(context.getLevel(), context.getClickedPos(), state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return CableShapes.of(level, pos, state);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        HexCables.onPlaced(state, level, pos, oldState);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        HexCables.onRemoved(state, level, pos, newState);
        // Dropped before super removes the block entity that holds the bracket.
        if (!state.is(newState.getBlock())) {
            CableBracketing.drop(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(BlockStateProperties.WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        BlockState next = updateConnections(level, pos, state);
        HexCables.afterShapeUpdate(level, pos, state, next);
        return next;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HighDataCableBlockEntity(pos, state);
    }
}
