/*
 * When the network exchange feature is on, rebuilds each loading server chunk's record of cables
 * and exchanges from the blocks actually present. Positions the topology already records for the
 * chunk are checked first. A sweep of the chunk's blocks then adds anything not yet recorded. Both
 * passes feed one collect step into three collections, which are handed to reconcileChunk before
 * the saved data is marked dirty.
 */
package net.garvivik.hexperipherals.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.block.HexCables;
import net.garvivik.hexperipherals.block.NetworkExchangeBlock;
import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.network.BlockKey;
import net.garvivik.hexperipherals.network.ChunkKey;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

public final class CableWorldEvents {
    private CableWorldEvents() {}

    /**
     * Re-scans a loading chunk and reconciles the recorded cables and exchanges of
     * that chunk with the blocks actually present.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!HexFeatures.networkExchange()) {
            return;
        }
        // Only server levels with a full LevelChunk are handled; client levels and chunks of other
        // types are skipped.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        Set<BlockKey> cables = new HashSet<>();
        Map<BlockKey, String> exchanges = new HashMap<>();
        // Holds, for each exchange, the position directly behind its front, which is stored as its
        // attachment.
        Map<BlockKey, BlockKey> attach = new HashMap<>();
        // Positions already recorded for this chunk.
        Set<BlockKey> expected = CableNetworks.get(level).occupiedInChunk(
                new ChunkKey(chunk.getPos().x, chunk.getPos().z));
        // Each recorded position is read again from the chunk, so a record whose block is gone
        // ends up in no collection. A position found by both passes is stored once, since the sets
        // and maps are keyed by position.
        for (BlockKey key : expected) {
            collect(chunk, key, cables, exchanges, attach);
        }
        // The sweep catches anything not yet recorded.
        chunk.findBlocks(state -> HexCables.isHighDataCable(state) || state.is(HexBlocks.NETWORK_EXCHANGE.get()),
                (pos, state) -> collect(chunk, CableNetworks.key(pos), cables, exchanges, attach));
        CableNetworks.get(level).reconcileChunk(new ChunkKey(chunk.getPos().x, chunk.getPos().z),
                cables, exchanges, attach);
        // Marked dirty on every handled load, even when reconciliation changed nothing.
        CableNetworks.markDirty(level);
    }

    private static void collect(LevelChunk chunk, BlockKey key, Set<BlockKey> cables,
                                Map<BlockKey, String> exchanges, Map<BlockKey, BlockKey> attach) {
        BlockPos pos = CableNetworks.pos(key);
        BlockState state = chunk.getBlockState(pos);
        // A position goes into at most one collection; an exchange block without a
        // NetworkExchangeBlockEntity is left out of all of them.
        if (HexCables.isHighDataCable(state)) {
            cables.add(key);
        } else if (state.is(HexBlocks.NETWORK_EXCHANGE.get())
                && chunk.getBlockEntity(pos) instanceof NetworkExchangeBlockEntity exchange) {
            exchanges.put(key, exchange.address());
            // For example, an exchange facing north attaches to the block one step south of it.
            Direction back = state.getValue(NetworkExchangeBlock.FACING).getOpposite();
            attach.put(key, CableNetworks.key(pos.relative(back)));
        }
    }
}
