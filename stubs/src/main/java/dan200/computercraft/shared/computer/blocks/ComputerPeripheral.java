// Stand-in for ComputerCraft's dan200.computercraft.shared.computer.blocks.ComputerPeripheral.
package dan200.computercraft.shared.computer.blocks;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;
import org.jetbrains.annotations.Nullable;

/** A computer seen as a peripheral by the computers next to it. */
public class ComputerPeripheral implements IPeripheral {
    private final String type;
    private final AbstractComputerBlockEntity owner;

    public ComputerPeripheral(String type, AbstractComputerBlockEntity owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * getID is the only Lua function here; ComputerCraft's computer peripheral also offers turnOn,
     * shutdown, reboot, isOn and getLabel.
     */
    @LuaFunction
    public final int getID() {
        return owner.getComputerID();
    }

    @Override
    public Object getTarget() {
        return owner;
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return other instanceof ComputerPeripheral computer && computer.owner == owner && computer.type.equals(type);
    }
}
