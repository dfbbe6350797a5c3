// Stand-in for ComputerCraft's dan200.computercraft.shared.peripheral.modem.wired.CableModemVariant.
package dan200.computercraft.shared.peripheral.modem.wired;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum CableModemVariant implements StringRepresentable {
    /**
     * These constants carry no facing here, unlike ComputerCraft's enum, which maps each one to a
     * direction.
     */
    None, DownOff, UpOff, NorthOff, SouthOff, WestOff, EastOff, DownOn, UpOn, NorthOn, SouthOn, WestOn, EastOn;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
