// Stand-in for the scanner peripheral mod's me.alexdevs.classicPeripherals.peripherals.scanner.screen.ScannerMenu.
package me.alexdevs.classicPeripherals.peripherals.scanner.screen;

import me.alexdevs.classicPeripherals.ModRegistry;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The scanner's one slot: a stack goes in when the scanner's canPlaceItem allows it (a printout). */
public class ScannerMenu extends AbstractContainerMenu {
    private final Container scanner;

    public ScannerMenu(int containerId, Inventory inventory, Container scanner) {
        super(ModRegistry.SCANNER_MENU, containerId);
        this.scanner = scanner;
        addSlot(new Slot(scanner, 0, 80, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return scanner.canPlaceItem(0, stack);
            }
        });
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return scanner.stillValid(player);
    }
}
