/*
 * Tag checks that decide whether an item is a screwdriver and whether an item or block carries
 * hardware slots. Null and empty stacks never match, and a null block state is rejected before its
 * tag is tested.
 */
package net.garvivik.hexperipherals.hardware;

import net.garvivik.hexperipherals.registry.HexTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class HardwareTools {
    private HardwareTools() {
    }

    public static boolean isScrewdriver(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.is(HexTags.Items.SCREWDRIVER);
    }

    public static boolean hasHardwareSlots(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.is(HexTags.Items.HARDWARE_SLOTS);
    }

    public static boolean hasHardwareSlots(BlockState state) {
        return state != null && state.is(HexTags.Blocks.HARDWARE_SLOTS);
    }
}
