// Stand-in for ComputerCraft's dan200.computercraft.api.lua.ILuaCallback.
package dan200.computercraft.api.lua;

public interface ILuaCallback {
    MethodResult resume(Object[] args) throws LuaException;
}
