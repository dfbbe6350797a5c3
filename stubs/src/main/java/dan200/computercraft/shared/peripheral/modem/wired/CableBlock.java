// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.modem.wired.CableBlock.
package dan200.computercraft.shared.peripheral.modem.wired;

import dan200.computercraft.api.network.wired.WiredElementCapability;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A cable, optionally with a modem on one face; the six connection flags follow the neighbours. */
public class CableBlock extends Block implements EntityBlock {
    /**
     * No waterlogged property is declared here, unlike ComputerCraft's cable, which can be
     * waterlogged.
     */
    public static final EnumProperty<CableModemVariant> MODEM = EnumProperty.create("modem", CableModemVariant.class);
    public static final BooleanProperty CABLE = BooleanProperty.create("cable");
    public static final Map<Direction, BooleanProperty> CONNECTIONS = new EnumMap<>(Map.of(
            Direction.NORTH, BlockStateProperties.NORTH, Direction.SOUTH, BlockStateProperties.SOUTH,
            Direction.EAST, BlockStateProperties.EAST, Direction.WEST, BlockStateProperties.WEST,
            Direction.UP, BlockStateProperties.UP, Direction.DOWN, BlockStateProperties.DOWN));

    public CableBlock(Properties properties) {
        super(properties);
        BlockState state = stateDefinition.any().setValue(MODEM, CableModemVariant.None).setValue(CABLE, false);
        for (BooleanProperty property : CONNECTIONS.values()) state = state.setValue(property, false);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MODEM, CABLE);
        CONNECTIONS.values().forEach(builder::add);
    }

    /** Sets each side's flag: a cable connects where the neighbour is a cable or a wired element. */
    public static BlockState correctConnections(Level level, BlockPos pos, BlockState state) {
        for (Map.Entry<Direction, BooleanProperty> entry : CONNECTIONS.entrySet()) {
            Direction dir = entry.getKey();
            BlockPos other = pos.relative(dir);
            BlockState neighbour = level.getBlockState(other);
            // The modem's face gets no special case here, whereas ComputerCraft's cable always
            // connects visually toward the face its modem sits on.
            boolean connected = state.getValue(CABLE) && (neighbour.getBlock() instanceof CableBlock && neighbour.getValue(CABLE)
                    || level.getCapability(WiredElementCapability.get(), other, dir.getOpposite()) != null);
            state = state.setValue(entry.getValue(), connected);
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState otherState, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        return level instanceof Level real ? correctConnections(real, pos, state) : state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return correctConnections(context.getLevel(), context.getClickedPos(), defaultBlockState().setValue(CABLE, true));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CableBlockEntity(pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos, boolean movedByPiston) {
        if (level.getBlockEntity(pos) instanceof CableBlockEntity cable) cable.neighborChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // This ticker is handed out for any block entity type and on the client too, whereas
        // ComputerCraft checks the type and gives no ticker on the client.
        return (BlockEntityTicker<T>) (BlockEntityTicker<CableBlockEntity>) CableBlockEntity::tick;
    }
}
