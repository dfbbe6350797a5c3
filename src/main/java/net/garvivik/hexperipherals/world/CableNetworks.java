/*
 * Gives access to the per-level cable topology. It fetches the topology from the level's saved
 * data and flags it for saving after changes. It also converts between world BlockPos and the
 * topology's BlockKey coordinates.
 */
package net.garvivik.hexperipherals.world;

import net.garvivik.hexperipherals.network.BlockKey;
import net.garvivik.hexperipherals.network.CableTopology;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The cable topology for a level. Lazy on first touch, held in a SavedData record.
 */
public final class CableNetworks {
    private CableNetworks() {}

    public static CableTopology get(ServerLevel level) {
        return CableTopologySavedData.get(level).topology();
    }

    /**
     * Call this after changing the topology, or the change is not written on the next save.
     */
    public static void markDirty(ServerLevel level) {
        CableTopologySavedData.get(level).setDirty();
    }

    /**
     * key and pos are exact inverses on x, y and z, so a position round-trips unchanged.
     */
    public static BlockKey key(BlockPos pos) {
        return BlockKey.of(pos.getX(), pos.getY(), pos.getZ());
    }

    public static BlockPos pos(BlockKey key) {
        return new BlockPos(key.x(), key.y(), key.z());
    }
}
