// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.diskdrive.DiskDriveMenu.
package dan200.computercraft.shared.peripheral.diskdrive;

import dan200.computercraft.shared.ModRegistry;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The drive's one slot: a stack goes in when the drive's canPlaceItem allows it, through the drive's setItem. */
public class DiskDriveMenu extends AbstractContainerMenu {
    private final Container drive;

    public DiskDriveMenu(int containerId, Inventory inventory, Container drive) {
        super(ModRegistry.Menus.DISK_DRIVE.get(), containerId);
        this.drive = drive;
        addSlot(new Slot(drive, 0, 80, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return drive.canPlaceItem(0, stack);
            }
        });
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing, unlike ComputerCraft's menu, which also has the player's
        // inventory slots and moves stacks between them.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return drive.stillValid(player);
    }
}
