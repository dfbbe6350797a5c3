// Stand-in for ComputerCraft's dan200.computercraft.api.network.wired.WiredNode.
package dan200.computercraft.api.network.wired;

import dan200.computercraft.api.peripheral.IPeripheral;
import java.util.Map;

public interface WiredNode {
    WiredNetwork getNetwork();

    default boolean connectTo(WiredNode node) {
        return getNetwork().connect(this, node);
    }

    default boolean disconnectFrom(WiredNode node) {
        return getNetwork().disconnect(this, node);
    }

    default boolean remove() {
        return getNetwork().remove(this);
    }

    default void updatePeripherals(Map<String, IPeripheral> peripherals) {
        getNetwork().updatePeripherals(this, peripherals);
    }
}
