/*
 * Redirects the storageCapacity call inside PocketComputerItem.getOrCreateBrain so that pocket
 * stacks holding a HexPocketItem get special treatment. For those stacks the root capacity is
 * forced to 1, a HardwareAccess is built from the stack and the server, it is handed to
 * HardwareRegistry.prepare, and then it is attached to the properties under
 * HardwareComponents.HARDWARE. Any other pocket passes its original capacity through unchanged.
 */
package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.pocket.core.PocketHolder;
import dan200.computercraft.shared.pocket.items.PocketComputerItem;

import net.garvivik.hexperipherals.hardware.HardwareAccess;
import net.garvivik.hexperipherals.hardware.HardwareComponents;
import net.garvivik.hexperipherals.hardware.HardwareRegistry;
import net.garvivik.hexperipherals.item.HexPocketItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = PocketComputerItem.class, remap = false)
public class PocketComputerItemMixin {

    /**
     * The handler first receives the redirected call's receiver and argument, then the target
     * method's own parameters (holder, stack). Those extra parameters are what expose the item
     * stack here.
     */
    @Redirect(
            method = "getOrCreateBrain",
            at = @At(
                    value = "INVOKE",
                    target = "Ldan200/computercraft/shared/computer/core/ServerComputer$Properties;"
                            + "storageCapacity(J)Ldan200/computercraft/shared/computer/core/ServerComputer$Properties;"
            )
    )
    private ServerComputer.Properties hexperipherals$limitRoot(
            ServerComputer.Properties properties,
            long capacity,
            PocketHolder holder,
            ItemStack stack
    ) {
        // A hex pocket's root capacity is forced to 1; any other pocket keeps its capacity.
        ServerComputer.Properties next = properties.storageCapacity(stack.getItem() instanceof HexPocketItem ? 1L : capacity);

        if (stack.getItem() instanceof HexPocketItem pocket) {
            HardwareAccess access = pocket.accessFor(stack, holder.level().getServer());

            // HardwareRegistry.prepare runs before the access is attached as a component.
            HardwareRegistry.prepare(access);
            next.addComponent(HardwareComponents.HARDWARE, access);
        }

        // The builder returned by storageCapacity is returned, so the rest of the original call
        // chain keeps configuring this same object.
        return next;
    }
}
