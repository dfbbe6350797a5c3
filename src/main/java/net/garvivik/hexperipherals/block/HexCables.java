package net.garvivik.hexperipherals.block;

import net.garvivik.hexperipherals.encase.CableEncasingRules;
import net.garvivik.hexperipherals.network.CableFace;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.world.CableNetworks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The high-data-cable family in one place: which blocks are cables, their
 * attachment faces, and the place/remove lifecycle that keeps the cable
 * network in sync with the blocks.
 */
public final class HexCables {
    /** The whole cable family: bare and encased cables join by tag. */
    public static final TagKey<Block> HIGH_DATA_CABLES = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("hexperipherals", "high_data_cables"));

    private HexCables() {
    }

    /** Whether a state serves the high-data network (bare or encased). */
    public static boolean isHighDataCable(BlockState state) {
        // Membership comes from the tag, so every tagged block counts, encased variants included.
        return state.is(HIGH_DATA_CABLES);
    }

    /** Just the bare cable. */
    public static boolean isThinHighDataCable(BlockState state) {
        return state.is(HexBlocks.HIGH_DATA_CABLE.get());
    }

    /** Just the encased high-data cable. */
    public static boolean isEncasedHighDataCable(BlockState state) {
        return state.is(HexBlocks.ENCASED_HIGH_DATA_CABLE.get());
    }

    /** Either encased cable: high-data or CC. */
    public static boolean isEncased(BlockState state) {
        // Unlike isEncasedHighDataCable, this also matches the encased CC cable.
        return state.is(HexBlocks.ENCASED_HIGH_DATA_CABLE.get())
                || state.is(HexBlocks.ENCASED_CC_CABLE.get());
    }

    /**
     * The {@link CableAttach} of any cable state. States without the property
     * default to {@link CableAttach#CENTER}.
     */
    public static CableAttach attachOf(BlockState state) {
        // getValue throws on a state that lacks the property, so it is checked first.
        return state.hasProperty(HighDataCableBlock.ATTACH)
                ? state.getValue(HighDataCableBlock.ATTACH) : CableAttach.CENTER;
    }

    /** Host-or-none facing for the network, {@link CableAttach} collapsed to {@link CableFace}. */
    public static CableFace attachFace(BlockState state) {
        return attachOf(state).toFace();
    }

    /**
     * A high-data cable was placed: add its node with its attach face, or update
     * the attach face of an existing node, and mark the network dirty.
     */
    public static void onPlaced(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        // The cable network exists only on the server. Client levels return before touching it.
        if (level.isClientSide || !(level instanceof ServerLevel sl)) {
            return;
        }
        // The decision uses only whether the old and new states are cables. When it says no, the
        // branch below still catches a change of attach face alone.
        if (CableEncasingRules.shouldUpdatePlant(isHighDataCable(oldState), isHighDataCable(state))) {
            CableNetworks.get(sl).placeCable(CableNetworks.key(pos), attachFace(state));
            CableNetworks.markDirty(sl);
        } else if (isHighDataCable(state) && attachOf(state) != attachOf(oldState)) {
            // Only the attach face changed: update it on the existing node.
            CableNetworks.get(sl).setCableAttach(CableNetworks.key(pos), attachFace(state));
            CableNetworks.markDirty(sl);
        }
    }

    /**
     * A high-data cable was removed: drop its node and mark the network dirty,
     * when {@link CableEncasingRules#shouldUpdatePlant} asks for it.
     */
    public static void onRemoved(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (level.isClientSide || !(level instanceof ServerLevel sl)) {
            return;
        }
        // The arguments are (was cable, is cable), the reverse order of onPlaced, because here the
        // old state is the cable.
        if (CableEncasingRules.shouldUpdatePlant(isHighDataCable(state), isHighDataCable(newState))) {
            CableNetworks.get(sl).remove(CableNetworks.key(pos));
            CableNetworks.markDirty(sl);
        }
    }

    /**
     * After this cable's shape updated: re-stamp the attach face if it changed,
     * then notify clients.
     */
    public static void afterShapeUpdate(LevelAccessor level,
            BlockPos pos, BlockState previous,
            BlockState next) {
        // The network is restamped only on the server and only when the attach face differs.
        if (level instanceof ServerLevel sl && attachOf(next) != attachOf(previous)) {
            CableNetworks.get(sl).setCableAttach(CableNetworks.key(pos), attachFace(next));
            CableNetworks.markDirty(sl);
        }
        // This runs on every call, whether or not the attach face changed, and on either side.
        remeshSurfaceNeighbors(level, pos);
    }

    /**
     * A high-data cable block changed shape. Refresh the computed
     * {@code connections} of the bare cables on all six sides, since those read
     * this cable through {@code level.getBlockState}.
     */
    public static void updateAdjacentThinCables(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos neighbour = pos.relative(dir);
            BlockState old = level.getBlockState(neighbour);
            if (!isThinHighDataCable(old)) {
                continue;
            }
            BlockState refreshed = HighDataCableBlock.updateConnections(level, neighbour, old);
            // Block states are shared instances, so the same reference means nothing changed.
            // Skipping setBlock avoids an UPDATE_ALL cascade, which wakes neighbours that may
            // reshape in turn.
            if (refreshed != old) {
                level.setBlock(neighbour, refreshed, Block.UPDATE_ALL);
            }
        }
    }

    /**
     * A cable face changed: notify the cable at {@code pos} so a live client
     * refreshes its visual state.
     */
    public static void remeshSurfaceNeighbors(LevelAccessor level, BlockPos pos) {
        // A LevelAccessor that is not a Level, such as one used during world generation, cannot
        // send block updates. It is skipped.
        if (!(level instanceof Level world)) {
            return;
        }
        notifyCable(world, pos);
    }

    private static void notifyCable(Level world, BlockPos cablePos) {
        BlockState state = world.getBlockState(cablePos);
        if (isHighDataCable(state)) {
            // The same state is passed as old and new, so clients re-render without any change to
            // the block.
            world.sendBlockUpdated(cablePos, state, state, Block.UPDATE_CLIENTS);
        }
    }
}
