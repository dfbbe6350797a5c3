/*
 * Declares the cable bracket attachment, a block state stored on a holder with air as the default.
 * It is written to saves only when not air. BracketSync syncs it to clients by sending the state
 * as its numeric id. On the client it then asks the holding block entity to refresh its model and
 * re-render its block.
 */
package net.garvivik.hexperipherals.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class HexAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hexperipherals");

    /** Block state of the bracket on a cable; saved only when not air and synced to the client. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<BlockState>> CABLE_BRACKET =
            ATTACHMENTS.register("cable_bracket", () -> AttachmentType.<BlockState>builder(() -> Blocks.AIR.defaultBlockState())
                    .serialize(BlockState.CODEC, state -> state != null && !state.isAir())
                    .sync(new BracketSync())
                    .build());

    private HexAttachments() {
    }

    /**
     * Writes the bracket block state by id and, on the client, refreshes the holding block entity's
     * model when a new value is read.
     */
    private static final class BracketSync implements AttachmentSyncHandler<BlockState> {
        @Override
        public void write(RegistryFriendlyByteBuf buf, BlockState attachment, boolean initialSync) {
            // The id comes from the block state registry, so client and server must share the same
            // id map.
            ByteBufCodecs.idMapper(Block.BLOCK_STATE_REGISTRY).encode(buf, attachment);
        }

        @Override
        public BlockState read(IAttachmentHolder holder, RegistryFriendlyByteBuf buf, @Nullable BlockState previousValue) {
            // Decoding happens first and unconditionally, so the buffer is consumed whatever the
            // holder is.
            BlockState next = ByteBufCodecs.idMapper(Block.BLOCK_STATE_REGISTRY).decode(buf);
            // The refresh runs only on the client; a holder that is not a block entity, or has no
            // level, just gets the value.
            if (holder instanceof BlockEntity be && be.getLevel() != null && be.getLevel().isClientSide) {
                BlockPos pos = be.getBlockPos();
                BlockState state = be.getBlockState();
                be.requestModelDataUpdate();
                // Passing the same state as old and new changes nothing in the world but makes the
                // client redraw the block.
                be.getLevel().sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            }
            return next;
        }
    }
}
