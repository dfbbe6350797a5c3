package net.garvivik.hexperipherals.network;

import java.util.List;

/**
 * A block position as plain ints, so the topology holds no Minecraft types; CableNetworks
 * converts to and from BlockPos.
 */
public record BlockKey(int x, int y, int z) {

    public static BlockKey of(int x, int y, int z) {
        return new BlockKey(x, y, z);
    }

    public ChunkKey chunk() {
        return new ChunkKey(x >> 4, z >> 4);
    }

    /**
     * The six face neighbours, always in CableFace.DIRS order (down, up, north, south, west, east).
     */
    public List<BlockKey> neighbors() {
        return List.of(offset(0, -1, 0), offset(0, 1, 0), offset(0, 0, -1),
                offset(0, 0, 1), offset(-1, 0, 0), offset(1, 0, 0));
    }

    public BlockKey offset(int dx, int dy, int dz) {
        return new BlockKey(x + dx, y + dy, z + dz);
    }

    /**
     * True when the two positions share a face, that is their Manhattan distance is 1.
     */
    public boolean isFaceAdjacent(BlockKey other) {
        return Math.abs(x - other.x) + Math.abs(y - other.y) + Math.abs(z - other.z) == 1;
    }
}
