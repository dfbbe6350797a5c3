// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.printer.PrinterPeripheral.
package dan200.computercraft.shared.peripheral.printer;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.AttachedComputerSet;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.media.items.PrintoutData;
import java.util.Arrays;
import org.jetbrains.annotations.Nullable;

public class PrinterPeripheral implements IPeripheral {
    private final PrinterBlockEntity printer;
    final AttachedComputerSet computers = new AttachedComputerSet();
    private int x;
    private int y;

    PrinterPeripheral(PrinterBlockEntity printer) {
        this.printer = printer;
    }

    @Override
    public String getType() {
        return "printer";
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

    @LuaFunction
    public final boolean newPage() {
        // This always clears the page and returns true, unlike ComputerCraft's printer, which
        // returns false without paper or ink.
        Arrays.fill(printer.page, " ".repeat(PrintoutData.LINE_LENGTH));
        printer.pageTitle = "";
        x = y = 0;
        return true;
    }

    @LuaFunction
    public final void setPageTitle(String title) {
        printer.pageTitle = title;
    }

    @LuaFunction
    public final void setCursorPos(int x, int y) {
        this.x = x - 1;
        this.y = y - 1;
    }

    @LuaFunction
    public final void write(String text) {
        if (y < 0 || y >= printer.page.length) return;
        StringBuilder line = new StringBuilder(printer.page[y]);
        for (int i = 0; i < text.length(); i++, x++) {
            if (x >= 0 && x < line.length()) line.setCharAt(x, text.charAt(i));
        }
        printer.page[y] = line.toString();
    }

    @LuaFunction
    public final boolean endPage() {
        return printer.outputPage();
    }
}
