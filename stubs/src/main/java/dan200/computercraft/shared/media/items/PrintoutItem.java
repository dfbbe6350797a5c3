// Stand-in for ComputerCraft's dan200.computercraft.shared.media.items.PrintoutItem.
package dan200.computercraft.shared.media.items;

import net.minecraft.world.item.Item;

/**
 * Using a printout opens nothing here, unlike ComputerCraft, which opens it for reading.
 */
public class PrintoutItem extends Item {
    public PrintoutItem(Properties properties) {
        super(properties);
    }
}
