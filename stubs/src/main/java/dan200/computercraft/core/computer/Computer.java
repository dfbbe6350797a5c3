// Stand-in for ComputerCraft's dan200.computercraft.core.computer.Computer.
package dan200.computercraft.core.computer;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** The core computer behind a ServerComputer: its id, its event queue and its executor. No Lua runs; queued events stay for the host and tests to read. */
public class Computer {
    private final int id;
    private final ComputerExecutor executor = new ComputerExecutor(this);
    private final List<Object[]> events = new ArrayList<>();
    private volatile boolean on;

    public Computer(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public ComputerExecutor getExecutor() {
        return executor;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    /** Queues an event for Lua as {name, args...}; dropped while the computer is off. */
    public void queueEvent(String event, @Nullable Object[] args) {
        if (!on) return;
        Object[] entry = new Object[1 + (args == null ? 0 : args.length)];
        entry[0] = event;
        if (args != null) System.arraycopy(args, 0, entry, 1, args.length);
        synchronized (events) {
            events.add(entry);
        }
    }

    public List<Object[]> queuedEvents() {
        synchronized (events) {
            return List.copyOf(events);
        }
    }

    /** One tick of a computer that is on: its executor does its work. */
    public void tick() {
        if (on) executor.work();
    }
}
