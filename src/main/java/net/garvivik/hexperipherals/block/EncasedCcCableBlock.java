/*
 * Models a ComputerCraft cable wrapped in a full casing block. Its state carries six side flags
 * and a waterlogged flag. The flags are derived, not chosen by the player: updateConnections asks
 * the level for a wired element capability on each neighbour, and updateShape reruns it whenever a
 * neighbour's shape changes. Placement and neighbour changes tell the block entity that its
 * connections changed. Replacing it with another block detaches the entity from the wired network
 * before the entity is removed.
 */
package net.garvivik.hexperipherals.block;

import dan200.computercraft.api.network.wired.WiredElementCapability;

import net.garvivik.hexperipherals.blockentity.EncasedCcCableBlockEntity;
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
 * A ComputerCraft cable inside a full casing block. Its block entity is a wired element; a side
 * counts as connected when the neighbour there exposes a wired element toward it.
 */
public class EncasedCcCableBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    /**
     * Starts from an arbitrary state of the definition and pins every flag to false, so the
     * registered default has no side connected and no water.
     */
    public EncasedCcCableBlock(BlockBehaviour.Properties props) {
        super(props);
        BlockState state = stateDefinition.any().setValue(BlockStateProperties.WATERLOGGED, false);
        for (BooleanProperty side : PipeBlock.PROPERTY_BY_DIRECTION.values()) {
            state = state.setValue(side, false);
        }
        registerDefaultState(state);
    }

    /** Sets each of the six flags from the neighbour's wired element capability on the facing side. */
    public static BlockState updateConnections(Level level, BlockPos pos, BlockState state) {
        BlockState next = state;
        for (Direction dir : Direction.values()) {
            // The capability is asked of the neighbour's position for its face pointing back here.
            // For NORTH, for example, the block north of pos is asked about its SOUTH side. Any
            // non-null answer counts as connected.
            boolean connected = level.getCapability(WiredElementCapability.get(), pos.relative(dir), dir.getOpposite()) != null;
            // Every direction is written, so a side whose neighbour has lost the capability goes
            // back to false instead of keeping a stale true.
            next = next.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(dir), connected);
        }
        return next;
    }

    /**
     * All seven properties must be registered here for the setValue calls in the constructor and
     * in updateConnections to be legal, because setValue on an unregistered property throws.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH,
                BlockStateProperties.WEST, BlockStateProperties.UP, BlockStateProperties.DOWN,
                BlockStateProperties.WATERLOGGED);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged state reports a still water source, which is how the block holds water as
        // a SimpleWaterloggedBlock. Otherwise super gives the block's usual empty fluid.
        return state.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // super runs first. The block entity is then told that its connections changed, and this
        // step is skipped when the entity at pos is missing or of another type.
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (level.getBlockEntity(pos) instanceof EncasedCcCableBlockEntity be) {
            be.connectionsChanged();
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // Any neighbour change triggers this, not only one on a side that carries a cable.
        if (level.getBlockEntity(pos) instanceof EncasedCcCableBlockEntity be) {
            be.connectionsChanged();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Detached before super removes the block entity that owns the node.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof EncasedCcCableBlockEntity be) {
            // Reached only when the new state is a different block. Flag changes within this block
            // keep the entity and its network node attached.
            be.detachFromNetwork();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(BlockStateProperties.WATERLOGGED)) {
            // While waterlogged, a water tick is scheduled after the water's own delay so the
            // water held here keeps spreading to neighbours.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Capabilities are asked of a Level only; anything else keeps its flags.
        return level instanceof Level world ? updateConnections(world, pos, state) : state;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity created here is the one that onPlace, neighborChanged and onRemove look up by
        // position.
        return new EncasedCcCableBlockEntity(pos, state);
    }
}
