// Stand-in for ComputerCraft's dan200.computercraft.api.media.MediaProvider.
package dan200.computercraft.api.media;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface MediaProvider {
    @Nullable
    IMedia getMedia(ItemStack stack);
}
