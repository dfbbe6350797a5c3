// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: the client player's right clicks,
// first on the client as the game predicts them, then sent to the server, which runs its half.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Unlike Minecraft, the client's inventory copy is refreshed before each click, and the server's
 * half runs at once in the same process rather than through a packet. The client half has no
 * spectator, world-border or cooldown checks, no onItemUseFirst call and no creative stack-count
 * restore, and a cancelled RightClickItem's result is not returned.
 */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Right click on a block: the client's half, then the server's; the server's result is returned (host choice). */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        connection.syncInventory();
        performUseItemOn(player, hand, hit);
        InteractionResult[] result = {InteractionResult.PASS};
        connection.sendToServer(server -> result[0] = server.gameMode.useItemOn(server, server.serverLevel(), server.getItemInHand(hand), hand, hit));
        return result[0];
    }

    private InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, hit.getBlockPos(), hit);
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = player.getItemInHand(hand);
        var state = player.level().getBlockState(hit.getBlockPos());
        boolean skipBlock = player.isShiftKeyDown() && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (event.getUseBlock() == TriState.TRUE || (event.getUseBlock() != TriState.FALSE && !skipBlock)) {
            ItemInteractionResult withItem = state.useItemOn(stack, player.level(), player, hand, hit);
            if (withItem.consumesAction()) return withItem.result();
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(player.level(), player, hit);
                if (result.consumesAction()) return result;
            }
        }
        if (event.getUseItem() == TriState.FALSE || stack.isEmpty()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player.level(), player, hand, stack, hit));
    }

    /** Right click in the air: RightClickItem and the item's use on the client, then the server's half. */
    public InteractionResult useItem(LocalPlayer player, InteractionHand hand) {
        connection.syncInventory();
        if (CommonHooks.onItemRightClick(player, hand) == null) {
            ItemStack stack = player.getItemInHand(hand);
            InteractionResultHolder<ItemStack> result = stack.use(player.level(), player, hand);
            if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        }
        InteractionResult[] result = {InteractionResult.PASS};
        connection.sendToServer(server -> result[0] = server.gameMode.useItem(server, server.serverLevel(), server.getItemInHand(hand), hand));
        return result[0];
    }
}
