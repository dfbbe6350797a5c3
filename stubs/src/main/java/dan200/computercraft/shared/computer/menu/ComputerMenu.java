// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.menu.ComputerMenu.
package dan200.computercraft.shared.computer.menu;

import dan200.computercraft.shared.computer.core.ServerComputer;
import org.jetbrains.annotations.Nullable;

public interface ComputerMenu {
    /** The computer on the server side, null on a client menu. */
    @Nullable
    ServerComputer getComputer();
}
