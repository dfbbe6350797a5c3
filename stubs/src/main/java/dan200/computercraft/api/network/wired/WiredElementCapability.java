// Stand-in for ComputerCraft's dan200.computercraft.api.network.wired.WiredElementCapability.
package dan200.computercraft.api.network.wired;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public final class WiredElementCapability {
    private static final BlockCapability<WiredElement, @Nullable Direction> CAPABILITY =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("computercraft", "wired_node"), WiredElement.class);

    private WiredElementCapability() {
    }

    public static BlockCapability<WiredElement, @Nullable Direction> get() {
        return CAPABILITY;
    }
}
