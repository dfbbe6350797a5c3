package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.HardwareScreens;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Server rack block backed by {@link HexServerRackBlockEntity}, with a chassis tier. Its bays hold
 * rack modules; using it boots and opens the first rack server that can boot.
 */
public class HexServerRackBlock extends Block implements EntityBlock {
    private final ChassisTier tier;

    public HexServerRackBlock(BlockBehaviour.Properties props, ChassisTier tier) {
        super(props);
        this.tier = tier;
    }

    public ChassisTier tier() {
        return tier;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof HexServerRackBlockEntity rack)) {
            return InteractionResult.PASS;
        }
        // The client only reports success. The server boots and opens the module.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // No bootable rack server: the player gets the screwdriver hint.
        if (!rack.openFirstServer(player)) {
            HardwareScreens.hintNeedScrewdriver(player);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Dropped before super removes the block entity that holds the bays.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof HexServerRackBlockEntity rack) {
            rack.dropContents();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HexServerRackBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // serverTick itself does nothing on the client.
        BlockEntityTicker<HexServerRackBlockEntity> ticker = HexServerRackBlockEntity::serverTick;
        return type == HexBlockEntities.SERVER_RACK.get() ? (BlockEntityTicker<T>) ticker : null;
    }
}
