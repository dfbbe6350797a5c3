// Stand-in for ComputerCraft's dan200.computercraft.shared.turtle.core.TurtleBrain.
package dan200.computercraft.shared.turtle.core;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;
import java.util.function.IntSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A turtle's state behind its block entity (movement and tools are not stood in). */
public class TurtleBrain {
    private final TurtleBlockEntity owner;
    private final IntSupplier fuelLimit;
    private @Nullable ServerComputer computer;

    public TurtleBrain(TurtleBlockEntity owner, IntSupplier fuelLimit) {
        this.owner = owner;
        this.fuelLimit = fuelLimit;
    }

    public void setupComputer(ServerComputer computer) {
        this.computer = computer;
    }

    @Nullable
    public ServerComputer getComputer() {
        return computer;
    }

    public TurtleBlockEntity getOwner() {
        return owner;
    }

    public int getFuelLimit() {
        return fuelLimit.getAsInt();
    }

    public Level getLevel() {
        return owner.getLevel();
    }

    public BlockPos getPosition() {
        return owner.getBlockPos();
    }
}
