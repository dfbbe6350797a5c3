// Stand-in for ComputerCraft's dan200.computercraft.shared.turtle.items.TurtleItem.
package dan200.computercraft.shared.turtle.items;

import dan200.computercraft.shared.turtle.blocks.TurtleBlock;
import net.minecraft.world.item.BlockItem;

public class TurtleItem extends BlockItem {
    public TurtleItem(TurtleBlock block, Properties properties) {
        super(block, properties);
    }
}
