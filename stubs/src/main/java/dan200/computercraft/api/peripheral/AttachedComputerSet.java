// Stand-in for ComputerCraft's dan200.computercraft.api.peripheral.AttachedComputerSet.
package dan200.computercraft.api.peripheral;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import org.jetbrains.annotations.Nullable;

public final class AttachedComputerSet {
    private final Set<IComputerAccess> computers = ConcurrentHashMap.newKeySet();

    public void add(IComputerAccess computer) {
        computers.add(computer);
    }

    public void remove(IComputerAccess computer) {
        computers.remove(computer);
    }

    public void forEach(Consumer<? super IComputerAccess> action) {
        computers.forEach(action);
    }

    public void queueEvent(String event, @Nullable Object... arguments) {
        computers.forEach(c -> c.queueEvent(event, arguments));
    }

}
