// Stand-in for the scanner peripheral mod's scanner block entity, which holds the printout to scan.
package me.alexdevs.classicPeripherals.peripherals.scanner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ScannerBlockEntity extends BlockEntity {
    private ItemStack printout = ItemStack.EMPTY;

    public ScannerBlockEntity(BlockPos pos, BlockState state) {
        super(null, pos, state);
    }

    public ItemStack getPrintout() {
        return printout;
    }

    public void setPrintout(ItemStack printout) {
        this.printout = printout;
    }
}
