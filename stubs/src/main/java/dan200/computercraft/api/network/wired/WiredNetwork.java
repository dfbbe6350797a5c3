// Stand-in for ComputerCraft's dan200.computercraft.api.network.wired.WiredNetwork.
package dan200.computercraft.api.network.wired;

import dan200.computercraft.api.peripheral.IPeripheral;
import java.util.Map;

public interface WiredNetwork {
    boolean connect(WiredNode left, WiredNode right);

    boolean disconnect(WiredNode left, WiredNode right);

    boolean remove(WiredNode node);

    void updatePeripherals(WiredNode node, Map<String, IPeripheral> peripherals);
}
