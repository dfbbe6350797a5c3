/*
 * Printout-based note item. Each new stack starts with empty printout data and stacks to one, and
 * using it only succeeds while the notes feature is on. After the normal printout lines, its
 * tooltip adds the ink colour read from the note, or an ink-spent line. It also lists the names of
 * signatures that still validate against the note's current title and text.
 */
package net.garvivik.hexperipherals.item;

import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.media.items.PrintoutData;
import dan200.computercraft.shared.media.items.PrintoutItem;

import java.util.List;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.note.NoteColours;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.garvivik.hexperipherals.note.NoteSignatures;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class PersonalNoteItem extends PrintoutItem {
    public PersonalNoteItem(Properties properties) {
        // Setting PrintoutData.EMPTY as a default component means a freshly made stack already has
        // printout data to read.
        super(properties.stacksTo(1).component(ModRegistry.DataComponents.PRINTOUT.get(), PrintoutData.EMPTY));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // With notes disabled the use fails on both sides. Otherwise sidedSuccess reports success
        // on the client and consume on the server, and nothing more happens here.
        if (!HexFeatures.notes()) return InteractionResultHolder.fail(stack);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        Character ink = NotePrintouts.ink(stack);
        // A null ink character counts as spent ink. Otherwise the character is mapped to a dye
        // name and shown through the vanilla colour translation key.
        if (ink == null) {
            tooltip.add(Component.translatable("item.hexperipherals.personal_note.ink_spent"));
        } else {
            tooltip.add(Component.translatable("item.hexperipherals.personal_note.ink", Component.translatable("color.minecraft." + NoteColours.dyeName(ink))));
        }
        NoteSignatures signatures = NotePrintouts.signatures(stack);
        // Only names whose check passes against the current title and texts are listed, and the
        // signed-by line is left out when none do.
        List<String> names = signatures.validNames(NotePrintouts.title(stack), NotePrintouts.texts(stack));
        if (!names.isEmpty()) {
            tooltip.add(Component.translatable("item.hexperipherals.personal_note.signed_by", String.join(", ", names)));
        }
    }
}
