// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    long getGameTime();

    /** The stand-in host runs no fluid flow, so a scheduled fluid tick does nothing. */
    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }
}
