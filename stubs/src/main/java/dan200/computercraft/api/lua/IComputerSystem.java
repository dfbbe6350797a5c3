// Stand-in for ComputerCraft's dan200.computercraft.api.lua.IComputerSystem.
package dan200.computercraft.api.lua;

import dan200.computercraft.api.component.ComputerComponent;
import dan200.computercraft.api.peripheral.IComputerAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

public interface IComputerSystem extends IComputerAccess {
    ServerLevel getLevel();

    BlockPos getPosition();

    @Nullable
    String getLabel();

    @Nullable
    <T> T getComponent(ComputerComponent<T> component);
}
