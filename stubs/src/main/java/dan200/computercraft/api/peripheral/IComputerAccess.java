// Stand-in for ComputerCraft's dan200.computercraft.api.peripheral.IComputerAccess.
package dan200.computercraft.api.peripheral;

import dan200.computercraft.api.filesystem.WritableMount;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public interface IComputerAccess {
    /** Mounts at {@code desiredLocation}; returns the location or null when it is taken. */
    @Nullable
    String mountWritable(String desiredLocation, WritableMount mount);

    int getID();

    void queueEvent(String event, @Nullable Object... arguments);

    Map<String, IPeripheral> getAvailablePeripherals();
}
