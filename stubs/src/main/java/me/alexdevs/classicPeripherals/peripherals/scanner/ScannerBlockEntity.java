// Stand-in for the scanner peripheral mod's me.alexdevs.classicPeripherals.peripherals.scanner.ScannerBlockEntity.
package me.alexdevs.classicPeripherals.peripherals.scanner;

import dan200.computercraft.shared.container.BasicContainer;
import dan200.computercraft.shared.media.items.PrintoutItem;
import me.alexdevs.classicPeripherals.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** One slot, for a printout; the block's peripheral is the same object while the block entity lives. */
public class ScannerBlockEntity extends BlockEntity implements BasicContainer {
    private final NonNullList<ItemStack> contents = NonNullList.withSize(1, ItemStack.EMPTY);
    private final ScannerPeripheral peripheral = new ScannerPeripheral(this);

    public ScannerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.SCANNER_ENTITY, pos, state);
    }

    public ScannerPeripheral peripheral() {
        return peripheral;
    }

    public ItemStack getPrintout() {
        return contents.get(0);
    }

    @Override
    public NonNullList<ItemStack> getContents() {
        return contents;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return stack.getItem() instanceof PrintoutItem;
    }

    @Override
    public boolean stillValid(Player player) {
        return !isRemoved();
    }
}
