// Stand-in for ComputerCraft's dan200.computercraft.shared.turtle.core.TurtleBrain.
package dan200.computercraft.shared.turtle.core;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;
import java.util.function.IntSupplier;
import org.jetbrains.annotations.Nullable;

/** A turtle's state behind its block entity (movement and tools are not stood in). */
public class TurtleBrain {
    private @Nullable ServerComputer computer;

    public TurtleBrain(TurtleBlockEntity owner, IntSupplier fuelLimit) {
    }

    public void setupComputer(ServerComputer computer) {
        this.computer = computer;
    }

}
