// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.core.ServerComputer.
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.component.ComputerComponent;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.apis.HTTPAPI;
import dan200.computercraft.core.computer.Computer;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.computer.ComputerSystem;
import dan200.computercraft.core.filesystem.FileSystem;
import dan200.computercraft.core.filesystem.FileSystemException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

/**
 * A computer on the server. No Lua runs: turnOn builds the file system (root mount under
 * {@code <world>/computercraft/computer/<id>}), creates the registered Lua APIs and starts them, and
 * attaches the side peripherals; shutdown undoes that. Events are queued through the core {@link Computer}, which
 * keeps them for tests to read; each server tick runs its executor while it is on.
 */
public class ServerComputer {
    private final UUID instanceUUID = UUID.randomUUID();
    private final int computerID;
    private final ComputerFamily family;
    private final long storageCapacity;
    private final Map<ComputerComponent<?>, Object> components;
    private final IPeripheral[] peripherals = new IPeripheral[ComputerSide.values().length];
    private final SideAccess[] accesses = new SideAccess[ComputerSide.values().length];
    private final Computer computer;
    private final List<ILuaAPI> apis = new ArrayList<>();
    private ServerLevel level;
    private BlockPos position;
    private @Nullable String label;
    private @Nullable FileSystem fileSystem;
    private @Nullable ComputerSystem system;
    private boolean on;

    public ServerComputer(ServerLevel level, BlockPos position, Properties properties) {
        this.level = level;
        this.position = position.immutable();
        this.computerID = properties.computerID;
        this.family = properties.family;
        this.label = properties.label;
        this.storageCapacity = properties.storageCapacity;
        this.components = Map.copyOf(properties.components);
        this.computer = new Computer(computerID);
    }

    public static Properties properties(int computerID, ComputerFamily family) {
        return new Properties(computerID, family);
    }

    public int getID() {
        return computerID;
    }

    public ComputerFamily getFamily() {
        return family;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getPosition() {
        return position;
    }

    public void setPosition(ServerLevel level, BlockPos position) {
        this.level = level;
        this.position = position.immutable();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getComponent(ComputerComponent<T> component) {
        return (T) components.get(component);
    }

    /** Adds this computer to the server's registry; returns its instance id. */
    public UUID register() {
        ServerContext.get(level.getServer()).registry().add(instanceUUID, this);
        return instanceUUID;
    }

    /** Keeps the computer loaded (the stand-in never unloads computers on its own). */
    public void keepAlive() {
    }

    public void close() {
        shutdown();
        ServerContext.get(level.getServer()).registry().remove(instanceUUID);
    }

    public boolean isOn() {
        return on;
    }

    public synchronized void turnOn() {
        if (on) return;
        // All of this happens at once on the calling thread; in ComputerCraft turnOn only asks the
        // computer to start, and the Lua machine, file system and APIs are set up later on the
        // computer thread.
        on = true;
        computer.setOn(true);
        fileSystem = new FileSystem(createRootMount());
        system = new ComputerSystem(this);
        apis.add(new HTTPAPI(system));
        for (var factory : ComputerCraftAPI.getAPIFactories()) {
            ILuaAPI api = factory.create(system);
            if (api != null) apis.add(api);
        }
        for (ILuaAPI api : apis) api.startup();
        for (ComputerSide side : ComputerSide.values()) {
            if (peripherals[side.ordinal()] != null) attach(side);
        }
    }

    public synchronized void shutdown() {
        if (!on) return;
        for (ComputerSide side : ComputerSide.values()) {
            if (peripherals[side.ordinal()] != null) detach(side);
        }
        for (ILuaAPI api : apis) api.shutdown();
        apis.clear();
        system = null;
        fileSystem = null;
        on = false;
        computer.setOn(false);
    }

    public synchronized void reboot() {
        shutdown();
        turnOn();
    }

    protected WritableMount createRootMount() {
        long capacity = storageCapacity > 0 ? storageCapacity : 1_000_000L;
        return ComputerCraftAPI.createSaveDirMount(level.getServer(), "computer/" + computerID, capacity);
    }

    /** The file system while the computer is on, else null. */
    @Nullable
    public FileSystem getFileSystem() {
        return fileSystem;
    }

    /** The started API one of whose Lua names is {@code name}, or null. */
    @Nullable
    public ILuaAPI getAPI(String name) {
        for (ILuaAPI api : apis) {
            if (List.of(api.getNames()).contains(name)) return api;
        }
        return null;
    }

    /** The IComputerSystem given to the APIs while on, else null. */
    @Nullable
    public ComputerSystem getSystem() {
        return system;
    }

    @Nullable
    public IPeripheral getPeripheral(ComputerSide side) {
        return peripherals[side.ordinal()];
    }

    /** The access a peripheral on {@code side} was attached with, or null when none is attached. */
    @Nullable
    public IComputerAccess getAccess(ComputerSide side) {
        return accesses[side.ordinal()];
    }

    public synchronized void setPeripheral(ComputerSide side, @Nullable IPeripheral peripheral) {
        int index = side.ordinal();
        IPeripheral existing = peripherals[index];
        if (existing == peripheral || existing != null && peripheral != null && existing.equals(peripheral)) return;
        if (existing != null && on) {
            detach(side);
            queueEvent("peripheral_detach", side.getName());
        }
        peripherals[index] = peripheral;
        if (peripheral != null && on) {
            attach(side);
            queueEvent("peripheral", side.getName());
        }
    }

    private void attach(ComputerSide side) {
        SideAccess access = new SideAccess(side);
        accesses[side.ordinal()] = access;
        peripherals[side.ordinal()].attach(access);
    }

    private void detach(ComputerSide side) {
        SideAccess access = accesses[side.ordinal()];
        accesses[side.ordinal()] = null;
        if (access == null) return;
        peripherals[side.ordinal()].detach(access);
        for (String mount : access.mounts) unmount(mount);
    }

    /** The attached peripherals by side name. */
    public Map<String, IPeripheral> getAvailablePeripherals() {
        Map<String, IPeripheral> out = new LinkedHashMap<>();
        for (ComputerSide side : ComputerSide.values()) {
            if (peripherals[side.ordinal()] != null) out.put(side.getName(), peripherals[side.ordinal()]);
        }
        return out;
    }

    /** Queues an event for Lua through the core computer; dropped while the computer is off. */
    public void queueEvent(String event, @Nullable Object... arguments) {
        computer.queueEvent(event, arguments);
    }

    /** Events queued so far, each as {name, args...}. */
    public List<Object[]> queuedEvents() {
        return computer.queuedEvents();
    }

    /** The core computer behind this one. */
    public Computer getComputer() {
        return computer;
    }

    /** One server tick. */
    void tick() {
        computer.tick();
    }

    @Nullable
    public synchronized String mountWritable(String location, WritableMount mount) {
        if (fileSystem == null) return null;
        try {
            fileSystem.mount(location, mount);
            return location;
        } catch (FileSystemException e) {
            return null;
        }
    }

    public synchronized void unmount(@Nullable String location) {
        if (fileSystem != null && location != null) fileSystem.unmount(location);
    }

    private final class SideAccess implements IComputerAccess {
        private final List<String> mounts = new ArrayList<>();

        SideAccess(ComputerSide side) {
        }

        @Override
        @Nullable
        public String mountWritable(String desiredLocation, WritableMount mount) {
            String at = ServerComputer.this.mountWritable(desiredLocation, mount);
            if (at != null) mounts.add(at);
            return at;
        }

        @Override
        public int getID() {
            return computerID;
        }

        @Override
        public void queueEvent(String event, @Nullable Object... arguments) {
            ServerComputer.this.queueEvent(event, arguments);
        }

        @Override
        public Map<String, IPeripheral> getAvailablePeripherals() {
            return ServerComputer.this.getAvailablePeripherals();
        }
    }

    public static final class Properties {
        private final int computerID;
        private final ComputerFamily family;
        private @Nullable String label;
        private long storageCapacity = -1;
        private final Map<ComputerComponent<?>, Object> components = new HashMap<>();

        private Properties(int computerID, ComputerFamily family) {
            this.computerID = computerID;
            this.family = family;
        }

        public Properties label(@Nullable String label) {
            this.label = label;
            return this;
        }

        /**
         * The size is ignored in this stub; in ComputerCraft it sets the width and height of the
         * computer's terminal.
         */
        public Properties terminalSize(TerminalSize size) {
            return this;
        }

        public Properties storageCapacity(long capacity) {
            this.storageCapacity = capacity;
            return this;
        }

        public <T> Properties addComponent(ComputerComponent<T> component, T value) {
            components.put(component, value);
            return this;
        }
    }
}
