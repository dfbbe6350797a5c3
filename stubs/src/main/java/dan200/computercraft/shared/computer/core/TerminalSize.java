// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.core.TerminalSize.
package dan200.computercraft.shared.computer.core;

public record TerminalSize(int width, int height) {
}
