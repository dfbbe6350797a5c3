// Stand-in for ComputerCraft's dan200.computercraft.api.lua.ILuaAPIFactory.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

public interface ILuaAPIFactory {
    @Nullable
    ILuaAPI create(IComputerSystem computer);
}
