/*
 * Connects item stacks to the note logic. It reads and writes the ComputerCraft printout component
 * (title plus text and foreground per line) along with the ink and signatures components of this
 * module. Reads always return full normalized pages. applySave reads the stored state, merges the
 * client edit through NoteInk, and writes the result back.
 */
package net.garvivik.hexperipherals.note;

import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.media.items.PrintoutData;

import java.util.ArrayList;
import java.util.List;

import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.minecraft.world.item.ItemStack;

public final class NotePrintouts {
    private NotePrintouts() {
    }

    public static String title(ItemStack stack) {
        return PrintoutData.getOrEmpty(stack).title();
    }

    /**
     * A stack without printout data yields a page of blank lines, because getOrEmpty is used and
     * the result is normalized.
     */
    public static List<String> texts(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        for (PrintoutData.Line line : PrintoutData.getOrEmpty(stack).lines()) {
            lines.add(line.text());
        }
        return NotePages.normalize(lines);
    }

    public static List<String> colours(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        for (PrintoutData.Line line : PrintoutData.getOrEmpty(stack).lines()) {
            lines.add(line.foreground());
        }
        return NoteColours.normalize(lines);
    }

    /**
     * Only the first stored character counts, lower-cased. An invalid value reads as no ink.
     */
    public static Character ink(ItemStack stack) {
        String value = stack.get(HexDataComponents.NOTE_INK.get());
        if (value == null || value.isEmpty()) {
            return null;
        }
        char ink = Character.toLowerCase(value.charAt(0));
        return NoteColours.isInk(ink) ? ink : null;
    }

    /**
     * No ink or an invalid ink removes the component, so ink() then returns null and saves are
     * ignored.
     */
    public static void setInk(ItemStack stack, Character ink) {
        if (ink == null || !NoteColours.isInk(ink)) {
            stack.remove(HexDataComponents.NOTE_INK.get());
            return;
        }
        stack.set(HexDataComponents.NOTE_INK.get(), String.valueOf(Character.toLowerCase(ink)));
    }

    /**
     * Always writes exactly LINES_PER_PAGE lines with the title clipped to TITLE_LENGTH, replacing
     * any previous printout data.
     */
    public static void write(ItemStack stack, String title, List<String> texts, List<String> colours) {
        List<String> normalized = NotePages.normalize(texts);
        List<String> normalizedColours = NoteColours.normalize(colours);
        List<PrintoutData.Line> lines = new ArrayList<>();
        for (int i = 0; i < NotePages.LINES_PER_PAGE; i++) {
            lines.add(new PrintoutData.Line(normalized.get(i), normalizedColours.get(i)));
        }
        stack.set(ModRegistry.DataComponents.PRINTOUT.get(), new PrintoutData(NotePages.clipTitle(title), lines));
    }

    /**
     * "Signed" means the signatures component is non-empty. Signatures are not verified here, so
     * lock rules apply even if a signature no longer matches.
     */
    public static void applySave(ItemStack stack, String clientTitle, List<String> clientLines) {
        NoteInk.Page page = NoteInk.applySave(
            title(stack), texts(stack), colours(stack),
            clientTitle, clientLines, ink(stack), !signatures(stack).isEmpty()
        );
        write(stack, page.title(), page.lines(), page.colours());
    }

    public static NoteSignatures signatures(ItemStack stack) {
        return stack.getOrDefault(HexDataComponents.NOTE_SIGNATURES.get(), NoteSignatures.EMPTY);
    }

    /**
     * An empty set removes the component rather than storing it, and signatures() then falls back
     * to EMPTY.
     */
    public static void setSignatures(ItemStack stack, NoteSignatures signatures) {
        if (signatures.isEmpty()) {
            stack.remove(HexDataComponents.NOTE_SIGNATURES.get());
        } else {
            stack.set(HexDataComponents.NOTE_SIGNATURES.get(), signatures);
        }
    }
}
