// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

import net.minecraft.nbt.NbtIo;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Path chunkFolder;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        Path root = server.getWorldPath(LevelResource.ROOT);
        Path folder = dimension == OVERWORLD ? root : root.resolve("dimensions")
                .resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), registryAccess());
        this.chunkFolder = folder.resolve("region");
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this)).isCanceled()) return;
        player.setLevel(this);
        int cx = player.blockPosition().getX() >> 4, cz = player.blockPosition().getZ() >> 4;
        // Loads a fixed 5 by 5 square of chunks around the player, whereas Minecraft follows the
        // server's view distance.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) getChunk(cx + x, cz + z); // the chunks in its view
        players.add(player);
        for (LevelChunk chunk : loadedChunks()) sendChunk(player, chunk);
    }

    /** A chunk reaches a player's client when the player joins and when it is loaded: its blocks and each block entity's update tag. */
    private void sendChunk(ServerPlayer player, LevelChunk chunk) {
        if (player.connection == null) return;
        Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        chunk.findBlocks(state -> true, states::put);
        Map<BlockPos, CompoundTag> tags = new LinkedHashMap<>();
        for (BlockEntity be : chunk.blockEntities()) tags.put(be.getBlockPos(), be.getUpdateTag(registryAccess()));
        player.connection.send(new ClientboundLevelChunkWithLightPacket(states, tags));
    }

    /** Sends the block's state, and its block entity's update packet when it has one, to the players' clients. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Sends the update at once to every player in the level, whereas Minecraft marks the block
        // in its chunk holder and sends batched updates during the tick, only to players tracking
        // that chunk.
        for (ServerPlayer player : players) {
            if (player.connection == null) continue;
            player.connection.send(new ClientboundBlockUpdatePacket(pos.immutable(), getBlockState(pos)));
            BlockEntity be = getBlockEntity(pos);
            Packet<ClientGamePacketListener> data = be == null ? null : be.getUpdatePacket();
            if (data != null) player.connection.send(data);
        }
    }

    /** Writes the dirty SavedData records and every loaded chunk. */
    public void save() {
        dataStorage.save();
        for (LevelChunk chunk : loadedChunks()) writeChunk(chunk);
    }

    @Override
    protected boolean readChunk(LevelChunk chunk) {
        Path file = chunkFile(chunk.getPos());
        if (!Files.isRegularFile(file)) return false;
        try {
            chunk.read(NbtIo.read(file), registryAccess());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A chunk read from disk goes to every player in the level, not only to those whose view
        // covers it as in Minecraft.
        for (ServerPlayer player : players) sendChunk(player, chunk);
        return true;
    }

    @Override
    protected void writeChunk(LevelChunk chunk) {
        try {
            Files.createDirectories(chunkFolder);
            NbtIo.write(chunk.write(registryAccess()), chunkFile(chunk.getPos()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path chunkFile(ChunkPos pos) {
        // Keeps one NBT file per chunk, whereas Minecraft packs chunks into region .mca files in
        // this folder.
        return chunkFolder.resolve("c." + pos.x + "." + pos.z + ".dat");
    }
}
