// Stand-in for ComputerCraft's dan200.computercraft.api.lua.LuaException.
package dan200.computercraft.api.lua;

/**
 * Message only; ComputerCraft's LuaException also carries an error level.
 */
public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
