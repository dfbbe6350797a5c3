package net.garvivik.hexperipherals.blockentity;

import net.garvivik.hexperipherals.encase.EncasedCasingIds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the encased cable block entities: remembers which casing block the cable is wrapped in,
 * saves it and syncs it to clients, which re-mesh the casing texture.
 */
public class EncasedCasingBlockEntity extends BlockEntity {
    public static final ResourceLocation DEFAULT_CASING = EncasedCasingIds.DEFAULT;

    // A block entity created inside EncasedCasingIds.withPendingCasing starts with that casing.
    private ResourceLocation casing = EncasedCasingIds.initialCasing();

    public EncasedCasingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ResourceLocation casing() {
        return casing;
    }

    /** Stores the casing (null as the default), saves it and pushes it to clients. */
    public void setCasing(ResourceLocation id) {
        casing = EncasedCasingIds.orDefault(id);
        setChanged();
        casingChanged();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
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
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing or unreadable id reads back as the default casing.
        casing = EncasedCasingIds.parse(tag.getString("Casing"));
        casingChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Casing", casing.toString());
    }

    private void casingChanged() {
        // Without a level (while reading from disk) there is nobody to tell.
        if (level == null) {
            return;
        }
        if (level.isClientSide) {
            requestModelDataUpdate();
        }
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
