/*
 * Gathers every HttpUplink a computer can reach, from four sources in turn: its available
 * peripherals, its ServerComputer's peripheral on each side, modem block entities in the six
 * neighbouring blocks, and peripherals on wired networks reached through neighbouring wired
 * elements. Each peripheral is unwrapped through BudgetingPeripheral layers and its target object
 * to find the uplink. add keeps the list free of duplicates by identity and preserves first-found
 * order, which matters because HttpUplinkPicker falls back to the first entry. fromPeripherals and
 * candidateUplink also accept loosely typed candidates, including TargetHolder wrappers.
 */
package net.garvivik.hexperipherals.http;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredElementCapability;
import dan200.computercraft.api.network.wired.WiredNode;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.boot.PendingBoot;
import net.garvivik.hexperipherals.hardware.BudgetingPeripheral;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class HttpUplinkLocator {

    private HttpUplinkLocator() {
    }

    /**
     * A null computer gives an empty list. Otherwise the order of the collect calls sets the order
     * of the list, with directly available peripherals first.
     */
    public static List<HttpUplink> locate(IComputerSystem computer) {
        List<HttpUplink> uplinks = new ArrayList<>();
        if (computer == null) {
            return uplinks;
        }

        collect(uplinks, computer.getAvailablePeripherals().values());
        collectFromServerComputer(uplinks, computer);
        collectFromNeighbors(uplinks, computer);
        collectFromWired(uplinks, computer);
        return uplinks;
    }

    /**
     * Local candidates come before wired ones, which keeps them ahead for the picker's fallback.
     */
    static List<HttpUplink> fromPeripherals(Iterable<?> local, Iterable<?> wired) {
        List<HttpUplink> uplinks = new ArrayList<>();
        collectCandidates(uplinks, local);
        collectCandidates(uplinks, wired);
        return uplinks;
    }

    static void collect(List<HttpUplink> out, Iterable<? extends IPeripheral> peripherals) {
        if (peripherals == null) return;
        for (IPeripheral peripheral : peripherals) {
            add(out, asUplink(peripheral));
        }
    }

    static void collectCandidates(List<HttpUplink> out, Iterable<?> candidates) {
        if (candidates == null) return;
        for (Object candidate : candidates) {
            add(out, candidateUplink(candidate));
        }
    }

    /**
     * Peripherals are unwrapped through asUplink, and TargetHolder is unwrapped recursively, so
     * nested holders also resolve. Any other object yields null.
     */
    @Nullable
    static HttpUplink candidateUplink(Object candidate) {
        if (candidate instanceof IPeripheral peripheral) {
            return asUplink(peripheral);
        }
        if (candidate instanceof HttpUplink uplink) {
            return uplink;
        }
        if (candidate instanceof TargetHolder holder) {
            return candidateUplink(holder.target);
        }
        return null;
    }

    record TargetHolder(Object target) {
    }

    /**
     * Checks in order: the peripheral itself, the inner peripheral of a BudgetingPeripheral
     * (recursively, so nested wrappers resolve), then the peripheral's target as an uplink or a
     * modem block entity.
     */
    @Nullable
    static HttpUplink asUplink(@Nullable IPeripheral peripheral) {
        if (peripheral == null) return null;
        if (peripheral instanceof HttpUplink uplink) {
            return uplink;
        }
        if (peripheral instanceof BudgetingPeripheral budgeting) {
            return asUplink(budgeting.inner());
        }
        Object target = peripheral.getTarget();
        if (target instanceof HttpUplink targetUplink) {
            return targetUplink;
        }
        if (target instanceof TransversalModemBlockEntity modem) {
            return modem;
        }
        return null;
    }

    /**
     * Skipped when PendingBoot finds no server computer; each side's peripheral may be null, and
     * add ignores null.
     */
    private static void collectFromServerComputer(List<HttpUplink> out, IComputerSystem computer) {
        ServerComputer server = PendingBoot.find(computer);
        if (server == null) return;
        for (ComputerSide side : ComputerSide.values()) {
            add(out, asUplink(server.getPeripheral(side)));
        }
    }

    /**
     * Only modem block entities directly next to the computer count. If the level or position
     * cannot be read, this source is skipped.
     */
    private static void collectFromNeighbors(List<HttpUplink> out, IComputerSystem computer) {
        Level level = levelOf(computer);
        BlockPos pos = positionOf(computer);
        if (level == null || pos == null) return;

        for (Direction direction : Direction.values()) {
            if (level.getBlockEntity(pos.relative(direction)) instanceof TransversalModemBlockEntity modem) {
                add(out, modem);
            }
        }
    }

    private static void collectFromWired(List<HttpUplink> out, IComputerSystem computer) {
        Level level = levelOf(computer);
        BlockPos pos = positionOf(computer);
        if (level == null || pos == null) return;

        for (Direction direction : Direction.values()) {
            // The capability is requested on the neighbour's face that points back at the
            // computer.
            WiredElement element = level.getCapability(
                    WiredElementCapability.get(),
                    pos.relative(direction),
                    direction.getOpposite());
            if (element == null) continue;
            collect(out, wiredPeripherals(element.getNode()));
        }
    }

    // The wired network API exposes no peripheral listing, so its internal fields are read reflectively.
    private static Collection<IPeripheral> wiredPeripherals(@Nullable WiredNode node) {
        List<IPeripheral> peripherals = new ArrayList<>();
        if (node == null) return peripherals;
        // The node's own peripheral map is read first, then the network's. The network is looked
        // up under either field name, and a missing field yields null, which adds nothing.
        addPeripherals(peripherals, field(node, "peripherals"));
        Object network = field(node, "network", "currentNetwork");
        addPeripherals(peripherals, field(network, "peripherals"));
        return peripherals;
    }

    /**
     * Only map values are scanned, and only IPeripheral entries are kept. A non-map value adds
     * nothing.
     */
    private static void addPeripherals(List<IPeripheral> out, @Nullable Object value) {
        if (!(value instanceof Map<?, ?> map)) return;
        for (Object entry : map.values()) {
            if (entry instanceof IPeripheral peripheral) {
                out.add(peripheral);
            }
        }
    }

    /**
     * Duplicates are detected by reference with a linear scan, so the first occurrence keeps its
     * place.
     */
    private static void add(List<HttpUplink> out, @Nullable HttpUplink uplink) {
        if (uplink == null) return;
        for (HttpUplink existing : out) {
            if (existing == uplink) return;
        }
        out.add(uplink);
    }

    @Nullable
    private static Level levelOf(IComputerSystem computer) {
        try {
            return computer.getLevel();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    @Nullable
    private static BlockPos positionOf(IComputerSystem computer) {
        try {
            return computer.getPosition();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Walks from the runtime class up to, but not including, Object, so a matching subclass field
     * wins over a superclass field. Returns the first declared field whose name is any of the
     * given names, or null if none matches or access is refused.
     */
    @Nullable
    private static Object field(@Nullable Object target, String... names) {
        if (target == null) return null;
        for (Class<?> current = target.getClass(); current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                for (String name : names) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        try {
                            return field.get(target);
                        } catch (IllegalAccessException ignored) {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }
}
