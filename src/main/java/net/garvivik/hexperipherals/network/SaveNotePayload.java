/*
 * Client-to-server payload that carries an edited title and lines for a personal note held in one
 * hand. On arrival, handle moves to the server thread, resolves the hand and passes the text to
 * NotePrintouts.applySave, but only when notes are enabled and the stack is a personal note.
 */
package net.garvivik.hexperipherals.network;

import java.util.List;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.item.PersonalNoteItem;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveNotePayload(int hand, String title, List<String> lines) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SaveNotePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("hexperipherals", "save_note"));

    /**
     * Field order must match the record constructor: a var-int hand, a UTF-8 title, then a
     * length-prefixed list of UTF-8 lines.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveNotePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SaveNotePayload::hand,
            ByteBufCodecs.STRING_UTF8, SaveNotePayload::title,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SaveNotePayload::lines,
            SaveNotePayload::new
    );

    @Override
    public CustomPacketPayload.Type<SaveNotePayload> type() {
        return TYPE;
    }

    public static void handle(SaveNotePayload payload, IPayloadContext context) {
        // enqueueWork runs the item change on the main server thread instead of the network
        // thread.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // 0 selects the main hand; every other value, negatives included, selects the off
                // hand.
                InteractionHand hand = payload.hand() == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                ItemStack stack = player.getItemInHand(hand);
                // The request is dropped without any message when the feature is off or the hand
                // does not hold a personal note.
                if (HexFeatures.notes() && stack.getItem() instanceof PersonalNoteItem) {
                    NotePrintouts.applySave(stack, payload.title(), payload.lines());
                }
            }
        });
    }
}
