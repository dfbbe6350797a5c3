/*
 * Opens the hardware menu on the server side, either for a block or for a held item. openBlock
 * chooses a HexHardwareMenu factory by the type of block entity at the position. openItem requires
 * the held stack to carry the hardware-slots tag. Both pass a buffer writer to openMenu that sends
 * the block position or the hand, which the client-side menu is built from. Non-server players get
 * false and nothing opens.
 */
package net.garvivik.hexperipherals.hardware;

import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.menu.HexHardwareMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class HardwareScreens {
    private HardwareScreens() {
    }

    public static void hintNeedScrewdriver(Player player) {
        // The true flag shows the translated hint in the action bar instead of chat.
        player.displayClientMessage(Component.translatable(HardwareAccessPolicy.needScrewdriverKey()), true);
    }

    public static boolean openBlock(Player player, BlockPos pos) {
        // Only a ServerPlayer can open a menu, so on the client this returns false without looking
        // at the block.
        if (player instanceof ServerPlayer serverPlayer) {
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            // Computers, turtles and server racks each get their own menu factory but share one
            // title key. Any other block entity, or none, yields false.
            if (blockEntity instanceof HexComputerBlockEntity computer) {
                return open(serverPlayer, new SimpleMenuProvider((id, inventory, opener) -> HexHardwareMenu.forBlock(id, inventory, computer), Component.translatable("gui.hexperipherals.hardware")), pos);
            } else if (blockEntity instanceof HexTurtleBlockEntity turtle) {
                return open(serverPlayer, new SimpleMenuProvider((id, inventory, opener) -> HexHardwareMenu.forTurtle(id, inventory, turtle), Component.translatable("gui.hexperipherals.hardware")), pos);
            } else if (blockEntity instanceof HexServerRackBlockEntity rack) {
                return open(serverPlayer, new SimpleMenuProvider((id, inventory, opener) -> HexHardwareMenu.forRack(id, inventory, rack), Component.translatable("gui.hexperipherals.hardware")), pos);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean openItem(Player player, InteractionHand hardwareHand) {
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack stack = player.getItemInHand(hardwareHand);
            // An empty stack, or one without the hardware_slots tag, opens nothing and returns
            // false.
            if (stack.isEmpty() || !HardwareTools.hasHardwareSlots(stack)) {
                return false;
            } else {
                serverPlayer.openMenu(
                        new SimpleMenuProvider((id, inventory, opener) -> HexHardwareMenu.forItem(id, inventory, opener, hardwareHand), stack.getHoverName()),
                        buffer -> HexHardwareMenu.writeHand(buffer, hardwareHand)
                );
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true as soon as openMenu has been called, so openBlock reports true for every
     * matching block entity.
     */
    private static boolean open(ServerPlayer player, SimpleMenuProvider provider, BlockPos pos) {
        player.openMenu(provider, buffer -> HexHardwareMenu.writeBlock(buffer, pos));
        return true;
    }
}
