// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity.
package dan200.computercraft.shared.peripheral.printer;

import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.media.items.PrintoutData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A printer: the page its peripheral writes goes out into the first free output slot (7 to 12); no paper or ink is used. */
public class PrinterBlockEntity extends BlockEntity {
    final PrinterPeripheral peripheral = new PrinterPeripheral(this);
    final NonNullList<ItemStack> inventory = NonNullList.withSize(13, ItemStack.EMPTY);
    final String[] page = new String[PrintoutData.LINES_PER_PAGE];
    String pageTitle = "";

    public PrinterBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.BlockEntities.PRINTER.get(), pos, state);
    }

    public PrinterPeripheral peripheral() {
        return peripheral;
    }

    public ItemStack getItem(int slot) {
        return inventory.get(slot);
    }

    boolean outputPage() {
        for (int slot = 7; slot < inventory.size(); slot++) {
            if (!inventory.get(slot).isEmpty()) continue;
            List<PrintoutData.Line> lines = new ArrayList<>();
            // Every character gets colour "f", unlike ComputerCraft, where the printed text takes
            // the colour of the dye loaded as ink.
            for (String line : page) lines.add(new PrintoutData.Line(line, "f".repeat(line.length())));
            ItemStack out = new ItemStack(ModRegistry.Items.PRINTED_PAGE.get());
            out.set(ModRegistry.DataComponents.PRINTOUT.get(), new PrintoutData(pageTitle, lines));
            inventory.set(slot, out);
            return true;
        }
        return false;
    }
}
