// Stand-in for ComputerCraft's dan200.computercraft.api.network.wired.WiredElement.
package dan200.computercraft.api.network.wired;

public interface WiredElement {
    WiredNode getNode();
}
