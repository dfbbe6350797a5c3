// Stand-in for ComputerCraft's dan200.computercraft.shared.pocket.core.PocketBrain.
package dan200.computercraft.shared.pocket.core;

import dan200.computercraft.shared.computer.core.ServerComputer;

public class PocketBrain {
    private final ServerComputer computer;

    /**
     * The holder is ignored here, whereas ComputerCraft's brain keeps it.
     */
    public PocketBrain(PocketHolder holder, ServerComputer computer) {
        this.computer = computer;
    }

    public ServerComputer computer() {
        return computer;
    }

    public void updateHolder(PocketHolder holder) {
        computer.setPosition(holder.level(), holder.blockPos());
    }
}
