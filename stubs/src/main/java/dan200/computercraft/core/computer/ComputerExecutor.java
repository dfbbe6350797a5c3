// Stand-in for ComputerCraft's dan200.computercraft.core.computer.ComputerExecutor.
package dan200.computercraft.core.computer;

import dan200.computercraft.core.computer.computerthread.ManagedTimeoutState;

/** Runs a computer's work: each call starts the computer's timer with ComputerCraft's timeslice (there is no Lua VM to resume). */
public final class ComputerExecutor {
    /** ComputerCraft's timeslice of one work call, in nanoseconds. */
    public static final long TIMESLICE = 50_000_000L;

    private final Computer computer;
    private final ManagedTimeoutState timeout = new ManagedTimeoutState();

    ComputerExecutor(Computer computer) {
        this.computer = computer;
    }

    public int getComputerID() {
        return computer.getID();
    }

    public ManagedTimeoutState getTimeout() {
        return timeout;
    }

    void work() {
        timeout.startTimer(TIMESLICE);
    }
}
