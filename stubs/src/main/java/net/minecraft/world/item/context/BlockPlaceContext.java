// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Placement goes into the clicked block when it is air, else next to it on the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().relative(hit.getDirection());
        // Only air counts as replaceable, here and in canPlace. Minecraft asks canBeReplaced, so
        // it also places into blocks such as grass or water.
        this.replaceClicked = level.getBlockState(hit.getBlockPos()).isAir();
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).isAir();
    }

}
