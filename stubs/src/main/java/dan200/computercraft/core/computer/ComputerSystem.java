// Stand-in for ComputerCraft's dan200.computercraft.core.computer.ComputerSystem.
package dan200.computercraft.core.computer;

import dan200.computercraft.api.component.ComputerComponent;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.apis.IAPIEnvironment;
import dan200.computercraft.shared.computer.core.ServerComputer;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

/** The IComputerSystem handed to API factories, also the environment CC's own APIs (HTTP) hold; {@code computer} is the ServerComputer behind it. */
public final class ComputerSystem implements IComputerSystem, IAPIEnvironment {
    private final ServerComputer computer;

    public ComputerSystem(ServerComputer computer) {
        this.computer = computer;
    }

    @Override
    public ServerLevel getLevel() {
        return computer.getLevel();
    }

    @Override
    public BlockPos getPosition() {
        return computer.getPosition();
    }

    @Override
    @Nullable
    public String getLabel() {
        return computer.getLabel();
    }

    @Override
    @Nullable
    public <T> T getComponent(ComputerComponent<T> component) {
        return computer.getComponent(component);
    }

    @Override
    @Nullable
    public String mountWritable(String desiredLocation, WritableMount mount) {
        return computer.mountWritable(desiredLocation, mount);
    }

    @Override
    public int getID() {
        return computer.getID();
    }

    @Override
    public int getComputerID() {
        return computer.getID();
    }

    @Override
    public void queueEvent(String event, @Nullable Object... arguments) {
        computer.queueEvent(event, arguments);
    }

    @Override
    public Map<String, IPeripheral> getAvailablePeripherals() {
        return computer.getAvailablePeripherals();
    }
}
