// Stand-in for ComputerCraft's dan200.computercraft.shared.wired.WiredNetworkImpl.
package dan200.computercraft.shared.wired;

import dan200.computercraft.api.network.wired.WiredNetwork;
import dan200.computercraft.api.network.wired.WiredNode;
import dan200.computercraft.api.peripheral.IPeripheral;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A connected set of nodes. Connecting merges networks, disconnecting or removing splits them by
 * what is still reachable. {@code peripherals} holds every peripheral the nodes share.
 */
public final class WiredNetworkImpl implements WiredNetwork {
    final Set<WiredNodeImpl> nodes = new HashSet<>();
    final Map<String, IPeripheral> peripherals = new HashMap<>();

    WiredNetworkImpl(WiredNodeImpl node) {
        nodes.add(node);
        peripherals.putAll(node.peripherals);
    }

    private WiredNetworkImpl(Set<WiredNodeImpl> members) {
        for (WiredNodeImpl node : members) {
            nodes.add(node);
            node.network = this;
            peripherals.putAll(node.peripherals);
        }
    }

    private static WiredNodeImpl impl(WiredNode node) {
        if (node instanceof WiredNodeImpl impl) return impl;
        throw new IllegalArgumentException("Unknown node " + node);
    }

    /**
     * Unlike ComputerCraft's network, connecting, disconnecting, removing and updating peripherals
     * in this stub only edit these sets and maps, and no node's element is told of the peripherals
     * its network gained or lost.
     */
    @Override
    public synchronized boolean connect(WiredNode left, WiredNode right) {
        WiredNodeImpl a = impl(left), b = impl(right);
        if (a == b) throw new IllegalArgumentException("Cannot connect a node to itself");
        if (a.network != this) throw new IllegalArgumentException("Node is not on this network");
        boolean added = a.neighbours.add(b);
        b.neighbours.add(a);
        if (b.network != this) {
            WiredNetworkImpl other = b.network;
            for (WiredNodeImpl node : other.nodes) node.network = this;
            nodes.addAll(other.nodes);
            peripherals.putAll(other.peripherals);
            other.nodes.clear();
            other.peripherals.clear();
        }
        return added;
    }

    @Override
    public synchronized boolean disconnect(WiredNode left, WiredNode right) {
        WiredNodeImpl a = impl(left), b = impl(right);
        if (!a.neighbours.remove(b)) return false;
        b.neighbours.remove(a);
        split();
        return true;
    }

    @Override
    public synchronized boolean remove(WiredNode node) {
        WiredNodeImpl removed = impl(node);
        if (removed.network != this) return false;
        boolean had = !removed.neighbours.isEmpty();
        for (WiredNodeImpl neighbour : removed.neighbours) neighbour.neighbours.remove(removed);
        removed.neighbours.clear();
        nodes.remove(removed);
        removed.network = new WiredNetworkImpl(removed);
        split();
        return had;
    }

    @Override
    public synchronized void updatePeripherals(WiredNode node, Map<String, IPeripheral> newPeripherals) {
        WiredNodeImpl impl = impl(node);
        impl.peripherals.keySet().forEach(peripherals::remove);
        impl.peripherals = new HashMap<>(newPeripherals);
        peripherals.putAll(impl.peripherals);
    }

    /** Keeps the part reachable from one node here; every other part gets its own network. */
    private void split() {
        Set<WiredNodeImpl> left = new HashSet<>(nodes);
        boolean first = true;
        while (!left.isEmpty()) {
            Set<WiredNodeImpl> part = reachable(left.iterator().next());
            left.removeAll(part);
            if (first) {
                nodes.retainAll(part);
                peripherals.clear();
                for (WiredNodeImpl node : nodes) peripherals.putAll(node.peripherals);
                first = false;
            } else {
                new WiredNetworkImpl(part);
            }
        }
    }

    private static Set<WiredNodeImpl> reachable(WiredNodeImpl start) {
        Set<WiredNodeImpl> seen = new HashSet<>();
        ArrayDeque<WiredNodeImpl> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            WiredNodeImpl node = queue.poll();
            if (seen.add(node)) queue.addAll(node.neighbours);
        }
        return seen;
    }
}
