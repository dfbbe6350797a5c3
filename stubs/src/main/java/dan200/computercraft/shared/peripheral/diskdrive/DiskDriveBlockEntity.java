// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlockEntity.
package dan200.computercraft.shared.peripheral.diskdrive;

import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.container.BasicContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A disk drive's one-slot inventory (its peripheral is not stood in). */
public class DiskDriveBlockEntity extends BlockEntity implements BasicContainer {
    /**
     * The stack in this slot is never written to or read from saved data here, unlike
     * ComputerCraft's drive, which keeps its disk across reloads.
     */
    private final NonNullList<ItemStack> contents = NonNullList.withSize(1, ItemStack.EMPTY);

    public DiskDriveBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.BlockEntities.DISK_DRIVE.get(), pos, state);
    }

    @Override
    public NonNullList<ItemStack> getContents() {
        return contents;
    }

    @Override
    public boolean stillValid(Player player) {
        return !isRemoved();
    }
}
