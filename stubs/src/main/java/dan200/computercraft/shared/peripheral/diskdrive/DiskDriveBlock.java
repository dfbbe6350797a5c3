// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlock.
package dan200.computercraft.shared.peripheral.diskdrive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DiskDriveBlock extends Block implements EntityBlock {
    public DiskDriveBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DiskDriveBlockEntity(pos, state);
    }
}
