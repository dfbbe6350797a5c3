// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /** Creates the block entity of a state that has one, as a level read does. */
    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.isRemoved()) {
            blockEntities.remove(pos);
            be = null;
        }
        // Minecraft's chunk answers null once it drops a removed entity, and creates one only when
        // asked for immediate creation; this goes on to create a fresh block entity in either
        // case.
        if (be == null) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                be = entityBlock.newBlockEntity(pos.immutable(), state);
                if (be != null) addAndRegisterBlockEntity(be);
            }
        }
        return be;
    }

    public Collection<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Stores the state; returns the previous one, or null when nothing changed. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        // No heightmap, lighting or section bookkeeping happens here, as it does in Minecraft's
        // setBlockState.
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        if (!level.isClientSide) {
            old.onRemove(level, pos, state, movedByPiston);
        } else if (!old.is(state.getBlock()) && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (!getBlockState(pos).is(state.getBlock())) return null;
        if (!level.isClientSide) state.onPlace(level, pos, old, movedByPiston);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || be.isRemoved()) {
                getBlockEntity(pos);
            } else {
                be.setBlockState(state);
            }
        }
        setUnsaved(true);
        return old;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        // The entity's own cached state is left as it is; Minecraft's chunk resets it to the
        // chunk's state when they differ.
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
    }

    public void addAndRegisterBlockEntity(BlockEntity be) {
        setBlockEntity(be);
        level.addFreshBlockEntity(be);
    }

    /** Host helper: the chunk as a save holds it, its block states (with their properties) and its block entities' tags. */
    public CompoundTag write(HolderLookup.Provider registries) {
        ListTag blocks = new ListTag();
        states.forEach((pos, state) -> {
            CompoundTag block = NbtUtils.writeBlockState(state);
            block.putInt("x", pos.getX());
            block.putInt("y", pos.getY());
            block.putInt("z", pos.getZ());
            blocks.add(block);
        });
        ListTag entities = new ListTag();
        for (BlockEntity be : blockEntities.values()) if (!be.isRemoved()) entities.add(be.saveWithFullMetadata(registries));
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", blocks);
        tag.put("block_entities", entities);
        return tag;
    }

    /** Host helper: fills a new chunk from its save, the block states and then new block entities read from their tags. */
    public void read(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag blocks = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.getCompound(i);
            BlockState state = NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), block);
            if (!state.isAir()) states.put(new BlockPos(block.getInt("x"), block.getInt("y"), block.getInt("z")), state);
        }
        ListTag entities = tag.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag data = entities.getCompound(i);
            BlockPos pos = new BlockPos(data.getInt("x"), data.getInt("y"), data.getInt("z"));
            BlockEntity be = BlockEntity.loadStatic(pos, getBlockState(pos), data, registries);
            if (be != null) addAndRegisterBlockEntity(be);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
}
