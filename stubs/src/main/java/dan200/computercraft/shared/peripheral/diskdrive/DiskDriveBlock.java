// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlock.
package dan200.computercraft.shared.peripheral.diskdrive;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A player's use opens the drive's menu. */
public class DiskDriveBlock extends Block implements EntityBlock {
    /**
     * This block declares no facing or disk-state properties, so it has one block state, unlike
     * ComputerCraft's drive, which has both.
     */
    public DiskDriveBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DiskDriveBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DiskDriveBlockEntity drive) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new DiskDriveMenu(id, inventory, drive), Component.translatable("block.computercraft.disk_drive")));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
