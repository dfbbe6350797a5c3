// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory.
package dan200.computercraft.shared.computer.inventory;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.menu.ComputerMenu;
import java.util.function.Predicate;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ComputerMenuWithoutInventory extends AbstractContainerMenu implements ComputerMenu {
    private final Predicate<Player> canUse;
    private final @Nullable ServerComputer computer;

    public ComputerMenuWithoutInventory(MenuType<?> type, int id, Inventory player, Predicate<Player> canUse, @Nullable ServerComputer computer) {
        super(type, id);
        this.canUse = canUse;
        this.computer = computer;
    }

    @Override
    @Nullable
    public ServerComputer getComputer() {
        return computer;
    }

    @Override
    public boolean stillValid(Player player) {
        return canUse.test(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }
}
