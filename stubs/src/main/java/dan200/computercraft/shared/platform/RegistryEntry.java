// Stand-in for ComputerCraft's dan200.computercraft.shared.platform.RegistryEntry.
package dan200.computercraft.shared.platform;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public interface RegistryEntry<T> extends Supplier<T> {
    ResourceLocation id();
}
