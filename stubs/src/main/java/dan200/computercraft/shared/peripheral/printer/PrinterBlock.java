// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.printer.PrinterBlock.
package dan200.computercraft.shared.peripheral.printer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PrinterBlock extends Block implements EntityBlock {
    /**
     * Using it opens no menu here, unlike ComputerCraft's printer, which opens its inventory.
     */
    public PrinterBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PrinterBlockEntity(pos, state);
    }
}
