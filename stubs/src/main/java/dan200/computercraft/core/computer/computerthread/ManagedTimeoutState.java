// Stand-in for ComputerCraft's dan200.computercraft.core.computer.computerthread.ManagedTimeoutState.
package dan200.computercraft.core.computer.computerthread;

/** A work call's timer; the host keeps the timeslice it was started with. */
public class ManagedTimeoutState {
    private volatile long timeslice;

    /** Starts a timer of {@code timeout} nanoseconds. */
    public void startTimer(long timeout) {
        timeslice = timeout;
    }

    /** The timeslice of the last timer started, in nanoseconds. */
    public long timeslice() {
        return timeslice;
    }
}
