/*
 * Swaps the first DynamicImageButton constructed in ComputerSidebar.addButtons for a
 * HoldPowerButton. The replacement is built from the same position, size, texture function, press
 * action and message supplier. Every other sidebar button is built normally.
 */
package net.garvivik.hexperipherals.mixin.client;

import dan200.computercraft.client.gui.widgets.ComputerSidebar;
import dan200.computercraft.client.gui.widgets.DynamicImageButton;

import it.unimi.dsi.fastutil.booleans.Boolean2ObjectFunction;

import java.util.function.Supplier;

import net.garvivik.hexperipherals.client.boot.HoldPowerButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ComputerSidebar.class, remap = false)
public class ComputerSidebarMixin {

    /**
     * ordinal = 0 matches only the first `new DynamicImageButton(...)` in addButtons. Changing the
     * order of button construction there would move this replacement onto a different button.
     */
    @Redirect(
            method = "addButtons",
            at = @At(
                    value = "NEW",
                    target = "(IIIILit/unimi/dsi/fastutil/booleans/Boolean2ObjectFunction;"
                            + "Lnet/minecraft/client/gui/components/Button$OnPress;Ljava/util/function/Supplier;)"
                            + "Ldan200/computercraft/client/gui/widgets/DynamicImageButton;",
                    ordinal = 0
            )
    )
    private static DynamicImageButton hexperipherals$holdPower(
            int x,
            int y,
            int width,
            int height,
            Boolean2ObjectFunction<ResourceLocation> texture,
            Button.OnPress onPress,
            Supplier<DynamicImageButton.HintedMessage> message
    ) {
        // The return type requires HoldPowerButton to be a DynamicImageButton, so it fits wherever
        // the original instance was stored.
        return new HoldPowerButton(x, y, width, height, texture, onPress, message);
    }
}
