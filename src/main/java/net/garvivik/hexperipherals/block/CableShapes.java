package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.encase.CableBracketing;
import net.garvivik.hexperipherals.network.CableBoxes;
import net.garvivik.hexperipherals.network.CableFace;
import net.garvivik.hexperipherals.network.CableWrap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds the {@link VoxelShape} of a cable from its attach face, links and wraps.
 * The geometry lives in {@link CableBoxes}.
 */
public final class CableShapes {
    private CableShapes() {
    }

    /**
     * The collision/selection shape for a high-data cable at {@code pos}: the
     * chosen {@link CableBoxes}, converted to a {@link VoxelShape}.
     */
    public static VoxelShape of(BlockGetter world, BlockPos pos, BlockState state) {
        CableAttach attach = state.getValue(HighDataCableBlock.ATTACH);
        // Links and wraps are read from neighbouring blocks, so the shape depends on the world and
        // not only on this block state.
        VoxelShape cable = of(attach.toFace(), CableConnections.links(world, pos), CableConnections.wraps(world, pos, attach));

        // A bracket at this position adds its cradle box to the shape.
        BlockState bracket = CableBracketing.bracketAt(world, pos);
        // A bracket state without FACING adds nothing and leaves the shape as the bare cable.
        if (bracket != null && bracket.hasProperty(BlockStateProperties.FACING)) {
            cable = Shapes.or(cable, box(CableBoxes.bracketCradle(
                    bracket.getValue(BlockStateProperties.FACING))));
        }
        // optimize merges the unioned boxes so later collision checks test fewer pieces.
        return cable.optimize();
    }

    /**
     * The union of the boxes {@link CableBoxes#isolation} returns for the given
     * attach, links and wraps.
     */
    public static VoxelShape of(CableFace attach, CableFace[] links, CableWrap[] wraps) {
        VoxelShape shape = Shapes.empty();
        // The union starts empty, so if isolation returns no boxes the result is an empty shape.
        for (CableBoxes.Box box : CableBoxes.isolation(attach, links, wraps)) {
            shape = Shapes.or(shape, box(box));
        }
        return shape.optimize();
    }

    /** A {@link CableBoxes.Box} as a voxel shape, normalized first. */
    private static VoxelShape box(CableBoxes.Box box) {
        CableBoxes.Box n = box.normalized();
        // Block.box takes pixel units, 16 per block. For example, 6 to 10 becomes 0.375 to 0.625.
        return Block.box(n.x1(), n.y1(), n.z1(), n.x2(), n.y2(), n.z2());
    }
}
