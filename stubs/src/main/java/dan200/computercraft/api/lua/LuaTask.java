// Stand-in for ComputerCraft's dan200.computercraft.api.lua.LuaTask.
package dan200.computercraft.api.lua;

public interface LuaTask {
    Object[] execute() throws LuaException;
}
