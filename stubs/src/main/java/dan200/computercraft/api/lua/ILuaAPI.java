// Stand-in for ComputerCraft's dan200.computercraft.api.lua.ILuaAPI.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

public interface ILuaAPI {
    String[] getNames();

    default void startup() {
    }

    default void shutdown() {
    }

    @Nullable
    default String getModuleName() {
        return null;
    }
}
