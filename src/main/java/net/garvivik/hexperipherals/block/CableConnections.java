package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.network.CableFace;
import net.garvivik.hexperipherals.network.CableWrap;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * How a cable block connects to its neighbours.
 */
public final class CableConnections {
    private CableConnections() {
    }

    /** Whether {@code pos} is linked to a neighbour in {@code dir}. */
    public static boolean connects(BlockGetter world, BlockPos pos, Direction dir) {
        // A link to CableFace.NONE counts as connected. Only null means no connection.
        return linkFace(world, pos, dir) != null;
    }

    /**
     * The neighbour face {@code pos} links toward in {@code dir}, or {@code null}
     * when there's no connection. High-data cables always link to adjacent
     * high-data cables.
     */
    public static @Nullable CableFace linkFace(BlockGetter world, BlockPos pos, Direction dir) {
        BlockPos neighbour = pos.relative(dir);
        BlockState there = world.getBlockState(neighbour);
        // Any cable in the tag links whatever its own attach face is. A centred neighbour yields
        // CableFace.NONE, which is still a link.
        if (HexCables.isHighDataCable(there)) {
            // Encased or plain, both join the mesh.
            return HexCables.attachFace(there);
        }
        // A network exchange links only when its facing matches the probe direction.
        if (there.is(HexBlocks.NETWORK_EXCHANGE.get())
                && there.getValue(NetworkExchangeBlock.FACING) == dir) {
            // NONE here means linked with no host face, which is different from null (not linked).
            return CableFace.NONE;
        }
        // Anything else is not connected.
        return null;
    }

    /**
     * How the cable at {@code pos} wraps around the face abutted in {@code dir}.
     * Always {@link CableWrap#NONE}.
     */
    public static CableWrap wrap(BlockGetter world, BlockPos pos, CableAttach attach, Direction dir) {
        // The world, position, attachment and direction are all ignored, so every face reports
        // NONE.
        return CableWrap.NONE;
    }

    /**
     * {@link #linkFace} for all six faces, indexed by {@link CableFace#dirIndex()}.
     */
    public static CableFace[] links(BlockGetter world, BlockPos pos) {
        // The size comes from CableFace.DIRS, and Direction.values() fills it. This assumes
        // dirIndex covers 0 to DIRS.length - 1. Faces with no link hold null.
        CableFace[] result = new CableFace[CableFace.DIRS.length];
        for (Direction dir : Direction.values()) {
            // Each Direction is mapped to a CableFace by constant name.
            result[CableFace.valueOf(dir.name()).dirIndex()] = linkFace(world, pos, dir);
        }
        return result;
    }

    /** {@link #wrap} for all six faces, indexed by {@link CableFace#dirIndex()}. */
    public static CableWrap[] wraps(BlockGetter world, BlockPos pos, CableAttach attach) {
        CableWrap[] result = new CableWrap[CableFace.DIRS.length];
        for (Direction dir : Direction.values()) {
            result[CableFace.valueOf(dir.name()).dirIndex()] = wrap(world, pos, attach, dir);
        }
        return result;
    }
}
