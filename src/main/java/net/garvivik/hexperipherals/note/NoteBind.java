/*
 * Carries note signatures from crafting ingredients onto a crafted printout, shifting each
 * signer's end line so it still points into the combined text.
 */
package net.garvivik.hexperipherals.note;

import dan200.computercraft.shared.media.items.PrintoutData;
import dan200.computercraft.shared.media.items.PrintoutItem;

import java.util.ArrayList;
import java.util.List;

import net.garvivik.hexperipherals.item.PersonalNoteItem;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class NoteBind {
    private NoteBind() {
    }

    public static void copy(Iterable<ItemStack> ingredients, ItemStack result) {
        // Empty results, results that are not printouts, and personal notes get nothing.
        if (result.isEmpty() || !(result.getItem() instanceof PrintoutItem) || result.getItem() instanceof PersonalNoteItem) {
            return;
        }
        List<NoteSigner> merged = new ArrayList<>();
        int offset = 0;
        for (var ingredient : ingredients) {
            if (ingredient.isEmpty()) {
                continue;
            }
            boolean printout = ingredient.getItem() instanceof PrintoutItem || ingredient.is(Items.PAPER);
            if (!printout) {
                continue;
            }
            var signatures = ingredient.getOrDefault(HexDataComponents.NOTE_SIGNATURES.get(), NoteSignatures.EMPTY);
            for (NoteSigner signer : signatures.signers()) {
                merged.add(signer.withEndLine(signer.endLine() + offset));
            }
            // Each printout or paper moves the offset forward by its page count times
            // LINES_PER_PAGE, counting at least one page. For example, after a two-page printout,
            // the next ingredient's end lines shift by 2 × LINES_PER_PAGE.
            offset += Math.max(1, PrintoutData.getOrEmpty(ingredient).pages()) * NotePages.LINES_PER_PAGE;
        }
        // When no signers are found, the result keeps whatever signature data it already had.
        if (!merged.isEmpty()) {
            result.set(HexDataComponents.NOTE_SIGNATURES.get(), new NoteSignatures(merged));
        }
    }
}
