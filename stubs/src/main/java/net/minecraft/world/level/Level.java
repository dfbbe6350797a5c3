// Stand-in for Minecraft's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Block states and block entities by position (in chunks made on first touch), block updates as
 * the game runs them, entities, players, game time and block-entity tickers.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final Direction[] UPDATE_SHAPE_ORDER =
            {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    private static final Direction[] NEIGHBOR_ORDER =
            {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    /**
     * This holds only the built-in registries, while the game's registry access also has data-pack
     * registries such as biomes.
     */
    private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    /**
     * Each Level keeps its own rules here, while on a server every level reads the one set in the
     * world data.
     */
    private final GameRules gameRules = new GameRules();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public @Nullable MinecraftServer getServer() {
        return null;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    // ---- chunks ----------------------------------------------------------------------------

    public LevelChunk getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = new LevelChunk(this, pos);
            chunks.put(pos, chunk);
            boolean newChunk = !readChunk(chunk);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, newChunk));
        }
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Reads the chunk's save into the new chunk; false when there is none (a client keeps no save). */
    protected boolean readChunk(LevelChunk chunk) {
        return false;
    }

    /** Writes the chunk to the save (a client keeps no save). */
    protected void writeChunk(LevelChunk chunk) {
    }

    /** Host helper behind a save: the loaded chunks. */
    protected List<LevelChunk> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    /**
     * Host helper: unloads a chunk and loads it again, as the game does when it leaves and comes
     * back into view: the chunk is saved, its block entities are told and removed, and the load
     * reads new block entities from the save and posts ChunkEvent.Load.
     */
    public void reloadChunk(int x, int z) {
        LevelChunk chunk = chunks.remove(new ChunkPos(x, z));
        if (chunk != null) {
            writeChunk(chunk);
            for (BlockEntity be : chunk.blockEntities()) {
                be.onChunkUnloaded();
                be.setRemoved();
            }
        }
        getChunk(x, z);
    }

    // ---- blocks ----------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        getChunkAt(be.getBlockPos()).addAndRegisterBlockEntity(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    /** Queues a block entity's onLoad for the start of the next tick, as NeoForge does. */
    public void addFreshBlockEntity(BlockEntity be) {
        freshBlockEntities.add(be);
    }

    public void blockEntityChanged(BlockPos pos) {
        getChunkAt(pos).setUnsaved(true);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * There is no build-height check here. This also skips what the game's setBlock does besides:
     * the comparator output update, the indirect (diagonal) neighbour shape updates and
     * onBlockStateChange.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) return false;
        BlockState now = getBlockState(pos);
        if (now != state) return true;
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if (!isClientSide && (flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction dir : UPDATE_SHAPE_ORDER) {
                BlockPos neighbourPos = pos.relative(dir);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(dir.getOpposite(), state, this, neighbourPos, pos);
                if (updated != neighbour) {
                    if (updated.isAir()) {
                        if (!isClientSide) destroyBlock(neighbourPos, (neighbourFlags & Block.UPDATE_SUPPRESS_DROPS) == 0, recursionLeft - 1);
                    } else {
                        setBlock(neighbourPos, updated, neighbourFlags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft - 1);
                    }
                }
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // This always leaves air. The game sets the block's fluid instead, so a waterlogged block
        // leaves its water behind.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, 512);
    }

    private boolean destroyBlock(BlockPos pos, boolean dropBlock, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock && !isClientSide) Block.dropResources(state, this, pos, getBlockEntity(pos));
        // This also leaves air whatever fluid the block held, and sends no break level event for
        // particles and sound, which the game sends before the drops.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Each neighbour is updated at once and in order. The game queues these updates under a
        // chain limit, and NeoForge first posts a cancellable NeighborNotifyEvent.
        for (Direction dir : NEIGHBOR_ORDER) neighborChanged(pos.relative(dir), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
    }

    /** Sends the change to clients (ServerLevel); on a client it only marks the block for redrawing, which the stand-in does not need. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // ---- entities and players --------------------------------------------------------------

    public abstract List<? extends Player> players();

    public boolean addFreshEntity(Entity entity) {
        // A removed entity, or one already added, is accepted and stored again here, while a
        // server refuses both.
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Host helper: the entities added to this level and not removed since. */
    public List<Entity> entities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public @Nullable Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        double best = -1;
        for (Player player : players()) {
            if (player.isSpectator() || (creativePlayers && player.isCreative())) continue;
            double d = player.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && (best < 0 || d < best)) {
                nearest = player;
                best = d;
            }
        }
        return nearest;
    }

    /** Host helper: the block entities of every loaded chunk. */
    public List<BlockEntity> blockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : loadedChunks()) all.addAll(chunk.blockEntities());
        return all;
    }

    // ---- ticking ---------------------------------------------------------------------------

    /** One game tick: time advances, fresh block entities load, tickers run. */
    public void tick() {
        gameTime++;
        // Only block entities tick here. Entities, scheduled block ticks and random ticks, which
        // the game also runs each tick, never run.
        tickBlockEntities();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        while (!freshBlockEntities.isEmpty()) {
            List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
            freshBlockEntities.clear();
            for (BlockEntity be : fresh) if (!be.isRemoved()) be.onLoad();
        }
        for (BlockEntity be : blockEntities()) {
            if (be.isRemoved() || be.getLevel() != this) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock && be.getType().isValid(state)) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, (BlockEntityType) be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }
}
