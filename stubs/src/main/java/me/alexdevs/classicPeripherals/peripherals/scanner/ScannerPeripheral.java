// Stand-in for the scanner peripheral mod's me.alexdevs.classicPeripherals.peripherals.scanner.ScannerPeripheral.
package me.alexdevs.classicPeripherals.peripherals.scanner;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.AttachedComputerSet;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.media.items.PrintoutData;
import dan200.computercraft.shared.media.items.PrintoutItem;
import java.util.Map;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ScannerPeripheral implements IPeripheral {
    final ScannerBlockEntity scanner;
    final AttachedComputerSet computers = new AttachedComputerSet();

    public ScannerPeripheral(ScannerBlockEntity scanner) {
        this.scanner = scanner;
    }

    @Override
    public String getType() {
        return "scanner";
    }

    @Override
    public void attach(IComputerAccess computer) {
        computers.add(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
        computers.remove(computer);
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return other == this;
    }

    /** The title and lines of the printout in the scanner, or nil when it holds none. */
    @LuaFunction
    public Object scan() {
        ItemStack stack = scanner.getPrintout();
        if (!(stack.getItem() instanceof PrintoutItem)) return null;
        PrintoutData data = PrintoutData.getOrEmpty(stack);
        return Map.of("title", data.title(), "lines", data.lines().stream().map(PrintoutData.Line::text).toList());
    }
}
