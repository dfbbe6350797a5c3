package net.garvivik.hexperipherals.network;

/**
 * Chunk coordinates (block x and z shifted right by 4) with no Minecraft types.
 */
public record ChunkKey(int x, int z) {
}
