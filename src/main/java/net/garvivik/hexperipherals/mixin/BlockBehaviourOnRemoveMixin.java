package net.garvivik.hexperipherals.mixin;

import dan200.computercraft.shared.peripheral.modem.wired.CableBlock;

import net.garvivik.hexperipherals.encase.CableBracketing;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drops a cable's bracket when the cable is removed. {@code onRemove} fires for
 * every block, so this is filtered to cable blocks that are being replaced by a
 * different block.
 */
@Mixin(BlockBehaviour.class)
public class BlockBehaviourOnRemoveMixin {
    @Inject(method = "onRemove", at = @At("HEAD"))
    private void hexperipherals$dropCcCableBracket(
        BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean moving, CallbackInfo ci
    ) {
        // onRemove belongs to BlockBehaviour, which every block shares, so anything that is not a
        // cable returns at once.
        if (!((Object) this instanceof CableBlock)) return;
        if (oldState.is(newState.getBlock())) return;          // same block, still present
        // Runs at HEAD, before the rest of the block's own onRemove.
        CableBracketing.drop(level, pos, oldState);
    }
}
