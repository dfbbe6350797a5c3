// Stand-in for ComputerCraft's dan200.computercraft.core.computer.computerthread.ManagedTimeoutState.
package dan200.computercraft.core.computer.computerthread;

public class ManagedTimeoutState {

    /** Starts a timer of {@code timeout} nanoseconds (the host only records it). */
    public void startTimer(long timeout) {
    }

}
