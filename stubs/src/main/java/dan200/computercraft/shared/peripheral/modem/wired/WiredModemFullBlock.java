// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.modem.wired.WiredModemFullBlock.
package dan200.computercraft.shared.peripheral.modem.wired;

import dan200.computercraft.shared.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class WiredModemFullBlock extends Block implements EntityBlock {
    /**
     * No on/off state properties are declared and using the block does nothing here, unlike
     * ComputerCraft's full modem, which toggles sharing of adjacent peripherals.
     */
    public WiredModemFullBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WiredModemFullBlockEntity(pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos, boolean movedByPiston) {
        if (level.getBlockEntity(pos) instanceof WiredModemFullBlockEntity modem) modem.neighborChanged();
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == ModRegistry.BlockEntities.WIRED_MODEM_FULL.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<WiredModemFullBlockEntity>) WiredModemFullBlockEntity::tick : null;
    }
}
