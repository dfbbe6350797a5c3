// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.core.ComputerFamily.
package dan200.computercraft.shared.computer.core;

public enum ComputerFamily {
    NORMAL, ADVANCED, COMMAND
}
