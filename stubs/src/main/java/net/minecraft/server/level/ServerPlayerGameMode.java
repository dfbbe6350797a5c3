// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode (a player's right clicks, in the game's order).
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Unlike the game's class, neither method checks spectator mode or item cooldowns, the item's
 * onItemUseFirst hook is not run before the block, and a creative player's stack count is not
 * restored after use.
 */
public class ServerPlayerGameMode {
    /** Right click on a block: RightClickBlock, then the block's use (with the item, then without), then the item's useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, hit.getBlockPos(), hit);
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        var state = level.getBlockState(hit.getBlockPos());
        boolean skipBlock = player.isShiftKeyDown()
                && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (event.getUseBlock() != TriState.FALSE && (event.getUseBlock() == TriState.TRUE || !skipBlock)) {
            ItemInteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
            if (withItem.consumesAction()) {
                return withItem.result();
            }
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        if (event.getUseItem() != TriState.FALSE && !stack.isEmpty()) {
            return stack.useOn(new UseOnContext(level, player, hand, stack, hit));
        }
        return InteractionResult.PASS;
    }

    /** Right click in the air: RightClickItem, then the item's use; the held stack becomes the result. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        InteractionResult cancelled = CommonHooks.onItemRightClick(player, hand);
        if (cancelled != null) {
            return cancelled;
        }
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != stack) {
            player.setItemInHand(hand, result.getObject());
        }
        return result.getResult();
    }
}
