// Stand-in for ComputerCraft's dan200.computercraft.shared.wired.WiredNodeImpl.
package dan200.computercraft.shared.wired;

import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredNetwork;
import dan200.computercraft.api.network.wired.WiredNode;
import dan200.computercraft.api.peripheral.IPeripheral;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A node: its element, its neighbours, the peripherals it shares, and its current network. */
public final class WiredNodeImpl implements WiredNode {
    final Set<WiredNodeImpl> neighbours = new HashSet<>();
    Map<String, IPeripheral> peripherals = new HashMap<>();
    WiredNetworkImpl network;

    public WiredNodeImpl(WiredElement element) {
        this.network = new WiredNetworkImpl(this);
    }

    @Override
    public WiredNetwork getNetwork() {
        return network;
    }

}
