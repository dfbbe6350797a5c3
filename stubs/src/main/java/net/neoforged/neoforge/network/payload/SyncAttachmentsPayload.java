// Stand-in for NeoForge's net.neoforged.neoforge.network.payload.SyncAttachmentsPayload: one synced attachment of a
// block entity, written by its sync handler (no data: removed), read on the client into the client copy.
package net.neoforged.neoforge.network.payload;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.jetbrains.annotations.Nullable;

public record SyncAttachmentsPayload(BlockPos pos, AttachmentType<?> type, @Nullable byte[] data) implements Packet<ClientGamePacketListener> {
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handle(ClientGamePacketListener listener) {
        BlockEntity be = Minecraft.getInstance().level.getBlockEntity(pos);
        if (be == null) return;
        AttachmentType attachment = type;
        if (data == null) {
            be.removeData(() -> attachment);
            return;
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data), be.getLevel().registryAccess());
        Object value = attachment.syncHandler().read(be, buffer, be.getExistingData(() -> attachment).orElse(null));
        if (value == null) be.removeData(() -> attachment);
        else be.setData(() -> attachment, value);
    }
}
