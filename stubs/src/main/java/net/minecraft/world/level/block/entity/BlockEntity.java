// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.payload.SyncAttachmentsPayload;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        // Unlike Minecraft, no data components are read from or written to the tag here; only
        // subclass data and attachments are handled.
        loadAdditional(tag, registries);
        loadAttachments(tag, registries);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        saveAttachments(tag, registries);
        return tag;
    }

    /** The tag a chunk saves: the block entity's data with its type id and position. */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        // A type with no registry key is written as the text null, where Minecraft throws instead.
        tag.putString("id", String.valueOf(BlockEntityType.getKey(type)));
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** A new block entity of the tag's type id, read from the tag; null for an unknown type. */
    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
        // Minecraft logs and returns null when creating or loading the block entity throws; this
        // stub lets such exceptions propagate.
        BlockEntity be = type == null ? null : type.create(pos, state);
        if (be != null) be.loadWithComponents(tag, registries);
        return be;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(tag, registries);
    }

    /** NeoForge's extension: the client copy reads the update packet's tag (an empty tag changes nothing). */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        if (!packet.getTag().isEmpty()) loadWithComponents(packet.getTag(), registries);
    }

    /** A synced attachment set on the server reaches the client copies, as NeoForge syncs it. */
    @Override
    public <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T data) {
        T previous = super.setData(type, data);
        syncData(type.get(), data);
        return previous;
    }

    @Override
    public <T> @Nullable T removeData(Supplier<AttachmentType<T>> type) {
        T previous = super.removeData(type);
        syncData(type.get(), null);
        return previous;
    }

    private <T> void syncData(AttachmentType<T> type, @Nullable T data) {
        if (!(level instanceof ServerLevel server) || type.syncHandler() == null) return;
        byte[] bytes = null;
        if (data != null) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
            type.syncHandler().write(buffer, data, false);
            bytes = ByteBufUtil.getBytes(buffer);
        }
        for (ServerPlayer player : server.players()) {
            if (player.connection != null) player.connection.send(new SyncAttachmentsPayload(worldPosition, type, bytes));
        }
    }

    public void setChanged() {
        // Minecraft also notifies comparator neighbours when the state is not air; this stub only
        // marks the position changed.
        if (level != null) level.blockEntityChanged(worldPosition);
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void clearRemoved() {
        remove = false;
    }

    public void onLoad() {
    }

    public void onChunkUnloaded() {
    }

    /**
     * Empty here, whereas NeoForge asks the client's model data manager to refresh this block
     * entity.
     */
    public void requestModelDataUpdate() {
    }

    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    protected void applyImplicitComponents(DataComponentInput input) {
    }

    public void removeComponentsFromTag(CompoundTag tag) {
    }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        collectImplicitComponents(builder);
        return builder.build();
    }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        DataComponentMap map = stack.getComponents();
        applyImplicitComponents(new DataComponentInput() {
            @Override
            public <T> @Nullable T get(DataComponentType<T> type) {
                return map.get(type);
            }

        });
        setChanged();
    }

    protected interface DataComponentInput {
        <T> @Nullable T get(DataComponentType<T> type);

    }
}
