// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.core.ServerComputerRegistry.
package dan200.computercraft.shared.computer.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.jetbrains.annotations.Nullable;

public final class ServerComputerRegistry {
    private final Map<UUID, ServerComputer> computers = new ConcurrentHashMap<>();

    @Nullable
    public ServerComputer get(@Nullable UUID instance) {
        return instance == null ? null : computers.get(instance);
    }

    /** The live computer with this id, or null. */
    @Nullable
    public ServerComputer get(int computerId) {
        for (ServerComputer computer : computers.values()) {
            if (computer.getID() == computerId) return computer;
        }
        return null;
    }

    public Collection<ServerComputer> getComputers() {
        return List.copyOf(computers.values());
    }

    /** Ticks every computer: ComputerCraft does this at the end of each server tick. */
    public void update() {
        for (ServerComputer computer : computers.values()) computer.tick();
    }

    void add(UUID instance, ServerComputer computer) {
        computers.put(instance, computer);
    }

    void remove(UUID instance) {
        computers.remove(instance);
    }
}
