/*
 * Client-to-server payload that saves a personal note's text and then signs it as the sending
 * player, using the ink loaded on the stack. handle runs on the server thread and needs ink, the
 * notes feature and a personal note in the chosen hand. It saves first, then asks NoteSigning.sign
 * for new text and signatures. On success it writes them back, paints the new signature line in
 * the ink colour and clears the ink; each refusal shows an action-bar message and keeps the ink.
 */
package net.garvivik.hexperipherals.network;

import java.util.List;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.item.PersonalNoteItem;
import net.garvivik.hexperipherals.note.NoteColours;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.garvivik.hexperipherals.note.NoteSigning;
import net.garvivik.hexperipherals.world.NoteAuthoritySavedData;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SignNotePayload(int hand, String title, List<String> lines) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SignNotePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("hexperipherals", "sign_note"));

    /**
     * Same wire layout as the save payload: var-int hand, UTF-8 title, list of UTF-8 lines.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SignNotePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SignNotePayload::hand,
            ByteBufCodecs.STRING_UTF8, SignNotePayload::title,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SignNotePayload::lines,
            SignNotePayload::new
    );

    @Override
    public CustomPacketPayload.Type<SignNotePayload> type() {
        return TYPE;
    }

    public static void handle(SignNotePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                InteractionHand hand = payload.hand() == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                ItemStack stack = player.getItemInHand(hand);
                if (HexFeatures.notes() && stack.getItem() instanceof PersonalNoteItem) {
                    Character ink = NotePrintouts.ink(stack);
                    if (ink == null) {
                        player.displayClientMessage(Component.translatable("item.hexperipherals.personal_note.need_ink"), true);
                        return;
                    }
                    // The save is applied before signing, so the submitted text stays on the stack
                    // even when signing is refused below. The calls that follow read the saved
                    // title and texts back from the stack.
                    NotePrintouts.applySave(stack, payload.title(), payload.lines());
                    Character lastLocked = NoteColours.lastLocked(NotePrintouts.texts(stack), NotePrintouts.colours(stack));
                    // allowAnother is false only when the last locked line's colour equals the
                    // current ink; it is true when no line is locked or the colours differ.
                    boolean allowAnother = lastLocked == null || !lastLocked.equals(ink);
                    // The seed is looked up per player UUID in the level's saved data, and the
                    // current game time is passed along with it.
                    NoteSigning.SignResult result = NoteSigning.sign(NotePrintouts.title(stack), NotePrintouts.texts(stack), NotePrintouts.signatures(stack),
                            player.getGameProfile().getName(), player.getUUID(), NoteAuthoritySavedData.get(player.serverLevel()).playerSeed(player.getUUID()),
                            player.serverLevel().getGameTime(), allowAnother);
                    if (!result.ok()) {
                        player.displayClientMessage(Component.translatable("item.hexperipherals.personal_note.full"), true);
                        return;
                    }
                    // A result with ok set can still report "Already signed"; that case writes
                    // nothing and keeps the ink.
                    if ("Already signed".equals(result.reason())) {
                        player.displayClientMessage(Component.translatable("item.hexperipherals.personal_note.already_signed"), true);
                        return;
                    }
                    // The colours change only on the last signature line of the new lines, which
                    // is painted with the ink character.
                    NotePrintouts.write(stack, result.title(), result.lines(),
                            NoteColours.paintLine(NotePrintouts.colours(stack), NoteColours.lastSignatureLine(result.lines()), ink));
                    NotePrintouts.setSignatures(stack, result.signatures());
                    // The ink is cleared only on this success path, so one ink load covers one
                    // completed signature.
                    NotePrintouts.setInk(stack, null);
                }
            }
        });
    }
}
