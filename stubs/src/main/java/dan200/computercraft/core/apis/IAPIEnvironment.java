// Stand-in for ComputerCraft's dan200.computercraft.core.apis.IAPIEnvironment.
package dan200.computercraft.core.apis;

import org.jetbrains.annotations.Nullable;

public interface IAPIEnvironment {
    int getComputerID();

    void queueEvent(String event, @Nullable Object... args);
}
