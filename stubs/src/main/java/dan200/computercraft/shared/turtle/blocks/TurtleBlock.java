// Stand-in for ComputerCraft's dan200.computercraft.shared.turtle.blocks.TurtleBlock.
package dan200.computercraft.shared.turtle.blocks;

import dan200.computercraft.shared.computer.blocks.ComputerBlock;
import dan200.computercraft.shared.platform.RegistryEntry;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class TurtleBlock extends ComputerBlock<TurtleBlockEntity> {
    public TurtleBlock(Properties properties, RegistryEntry<BlockEntityType<TurtleBlockEntity>> type) {
        super(properties, type);
    }
}
