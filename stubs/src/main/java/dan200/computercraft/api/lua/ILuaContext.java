// Stand-in for ComputerCraft's dan200.computercraft.api.lua.ILuaContext.
package dan200.computercraft.api.lua;

public interface ILuaContext {
    /** The stand-in host runs the task at once (the caller is already on the server thread). */
    MethodResult executeMainThreadTask(LuaTask task) throws LuaException;
}
