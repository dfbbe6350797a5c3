// Stand-in for ComputerCraft's dan200.computercraft.shared.network.container.ComputerContainerData.
package dan200.computercraft.shared.network.container;

import dan200.computercraft.shared.computer.core.ServerComputer;
import net.minecraft.world.item.ItemStack;

public record ComputerContainerData(ServerComputer computer, ItemStack displayStack) {
}
