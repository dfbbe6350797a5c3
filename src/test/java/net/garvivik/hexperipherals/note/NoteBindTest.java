/*
 * Tests how NoteBind.copy carries signatures from crafting ingredients into a bound result. Each
 * ingredient is built by signedAt, copy runs over the ingredient list and the result stack, and
 * the test then reads the result's NOTE_SIGNATURES component. It expects each signer's end line to
 * move down by the printout lines of the ingredients before it.
 */
package net.garvivik.hexperipherals.note;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.media.items.PrintoutData;
import java.util.Collections;
import java.util.List;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class NoteBindTest extends ModTest {
    /**
     * Gives the stack one signer ending at endLine and a blank printout of the given length, so
     * the line count is what later ingredients are shifted by.
     */
    private static ItemStack signedAt(ItemStack stack, int endLine, int lines) {
        stack.set(HexDataComponents.NOTE_SIGNATURES.get(), new NoteSignatures(List.of(new NoteSigner("S" + endLine, "", "", "", 0, endLine))));
        stack.set(ModRegistry.DataComponents.PRINTOUT.get(), new PrintoutData("", Collections.nCopies(lines, new PrintoutData.Line("", ""))));
        return stack;
    }

    @Test
    void signaturesShiftByThePagesBeforeThem() {
        ItemStack result = new ItemStack(ModRegistry.Items.PRINTED_PAGES.get());
        NoteBind.copy(List.of(new ItemStack(Items.PAPER), ItemStack.EMPTY, signedAt(new ItemStack(HexItems.PERSONAL_NOTE.get()), 2, 21),
                new ItemStack(Items.STRING), signedAt(new ItemStack(ModRegistry.Items.PRINTED_PAGE.get()), 5, 42),
                signedAt(new ItemStack(HexItems.PERSONAL_NOTE.get()), 3, 21)), result);
        assertEquals(List.of(23, 47, 87), result.get(HexDataComponents.NOTE_SIGNATURES.get()).signers().stream().map(NoteSigner::endLine).toList());
        // a note as the result, or ingredients without signatures, get nothing
        ItemStack note = new ItemStack(HexItems.PERSONAL_NOTE.get());
        NoteBind.copy(List.of(signedAt(new ItemStack(Items.PAPER), 2, 21)), note);
        ItemStack plain = new ItemStack(ModRegistry.Items.PRINTED_PAGES.get());
        NoteBind.copy(List.of(new ItemStack(Items.PAPER), new ItemStack(Items.PAPER)), plain);
        // The check is has rather than an empty list, so copy must leave the component unset when
        // it has nothing to carry.
        assertFalse(note.has(HexDataComponents.NOTE_SIGNATURES.get()) || plain.has(HexDataComponents.NOTE_SIGNATURES.get()));
    }
}
