// Stand-in for Minecraft's net.minecraft.world.item.component.DyedItemColor.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.core.component.DataComponents;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    /**
     * This codec accepts only the object form, while Minecraft's also reads a bare integer as a
     * colour shown in tooltips.
     */
    public static final Codec<DyedItemColor> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("rgb").forGetter(DyedItemColor::rgb),
            Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(DyedItemColor::showInTooltip)
    ).apply(instance, DyedItemColor::new));

    /** The stack's colour made opaque, or the fallback when it is not dyed. */
    public static int getOrDefault(ItemStack stack, int fallback) {
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        return dyed != null ? 0xFF000000 | dyed.rgb() : fallback;
    }

}
