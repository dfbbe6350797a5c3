package net.garvivik.hexperipherals.boot;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.core.ServerContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;

/**
 * The boot mode waiting for each computer id, set from the server thread and consumed once by the
 * computer's own hexboot.consume().
 */
public final class PendingBoot {
    private static final Map<Integer, BootMode> PENDING = new ConcurrentHashMap<>();

    private PendingBoot() {
    }

    public static void set(ServerComputer computer, BootMode mode) {
        setById(computer.getID(), mode);
    }

    public static void setById(int computerId, BootMode mode) {
        PENDING.put(computerId, mode);
    }

    /** Returns the pending mode and clears it, or null when none is pending. */
    public static BootMode consumeFor(IComputerSystem computer) {
        return PENDING.remove(computer.getID());
    }

    /**
     * The server computer with this computer's id, level and position, or null when there is none
     * or anything on the way fails.
     */
    public static ServerComputer find(IComputerSystem computer) {
        try {
            ServerLevel level = computer.getLevel();
            for (ServerComputer candidate : ServerContext.get(level.getServer()).registry().getComputers()) {
                if (candidate.getID() == computer.getID() && candidate.getLevel() == level
                        && candidate.getPosition().equals(computer.getPosition())) {
                    return candidate;
                }
            }
        } catch (RuntimeException ignored) {
            // No server, context or registry yet: no server computer.
        }
        return null;
    }
}
