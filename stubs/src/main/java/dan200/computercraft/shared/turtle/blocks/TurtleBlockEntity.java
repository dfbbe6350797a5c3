// Stand-in for ComputerCraft's dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity.
package dan200.computercraft.shared.turtle.blocks;

import dan200.computercraft.api.component.ComputerComponents;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.TerminalSize;
import dan200.computercraft.shared.turtle.core.TurtleBrain;
import java.util.function.IntSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TurtleBlockEntity extends AbstractComputerBlockEntity {
    private final TurtleBrain brain;

    public TurtleBlockEntity(BlockEntityType<? extends TurtleBlockEntity> type, BlockPos pos, BlockState state, IntSupplier fuelLimit, ComputerFamily family) {
        super(type, pos, state, family);
        // This brain keeps neither its owner nor the fuel limit, unlike ComputerCraft's, which
        // uses both to move and refuel the turtle.
        this.brain = new TurtleBrain(this, fuelLimit);
    }

    public TurtleBrain getAccess() {
        return brain;
    }

    @Override
    protected ServerComputer createComputer(int id) {
        ServerComputer computer = new ServerComputer((ServerLevel) getLevel(), getBlockPos(), ServerComputer.properties(id, getFamily())
                .label(getLabel()).terminalSize(new TerminalSize(39, 13)).addComponent(ComputerComponents.TURTLE, brain));
        brain.setupComputer(computer);
        return computer;
    }
}
