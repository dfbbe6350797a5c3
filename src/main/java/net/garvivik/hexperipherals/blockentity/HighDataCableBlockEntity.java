/*
 * Keeps an optional bracket block state for one cable segment, saves it under "Bracket" and
 * mirrors it to clients through update tags and data packets. Every change, whether from
 * setBracket, a disk load or a client packet, goes through isValid, so null and air are stored as
 * no bracket. Each change then calls notifyBracketChanged. On the client that asks for fresh model
 * data, and on both sides it flags a block update. The update tag is built by saveAdditional, so
 * the disk and network formats are the same.
 */
package net.garvivik.hexperipherals.blockentity;

import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Holds the optional bracket shell drawn around a high-capacity cable segment. */
public class HighDataCableBlockEntity extends BlockEntity {

    /**
     * Null means no shell, and it is the only "empty" value: air is turned into null by both the
     * setter and the loader.
     */
    @Nullable
    private BlockState bracket;

    public HighDataCableBlockEntity(BlockPos pos, BlockState state) {
        super(HexBlockEntities.HIGH_DATA_CABLE.get(), pos, state);
    }

    /** Shell block placed over this segment, or null when none is set. */
    @Nullable
    public BlockState bracket() {
        return bracket;
    }

    public void setBracket(@Nullable BlockState bracket) {
        // Passing air or null clears the shell. For example, setBracket(air) stores null, so
        // saveAdditional then writes no "Bracket" key at all.
        this.bracket = isValid(bracket) ? bracket : null;
        setChanged();
        notifyBracketChanged();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The update tag is exactly the saved data, so a client that starts tracking this block
        // receives the current bracket.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        // Read even when empty: a tag without "Bracket" is how a removed shell reaches the client.
        handleUpdateTag(packet.getTag(), registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Resetting first means a tag with no "Bracket", or one that reads back as air, clears an
        // existing shell instead of leaving the old one. That is what lets the empty packet in
        // onDataPacket remove a shell.
        this.bracket = null;
        if (tag.contains("Bracket")) {
            BlockState read = NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound("Bracket"));
            if (isValid(read)) {
                this.bracket = read;
            }
        }
        // This runs on both sides, so a client-side load also triggers the model refresh below.
        notifyBracketChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Nothing is written for an empty shell, and loadAdditional reads that absence as "no
        // bracket".
        if (isValid(bracket)) {
            tag.put("Bracket", NbtUtils.writeBlockState(bracket));
        }
    }

    private static boolean isValid(@Nullable BlockState state) {
        return state != null && !state.isAir();
    }

    private void notifyBracketChanged() {
        // Before the entity is attached to a level, the value is only stored and nobody is
        // notified.
        if (level == null) {
            return;
        }
        if (level.isClientSide) {
            // On the client the rendered model depends on the bracket, so model data must be
            // requested again.
            requestModelDataUpdate();
        }
        // Old and new states are the same, because only block entity data changed; UPDATE_CLIENTS
        // still resends it to clients.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
