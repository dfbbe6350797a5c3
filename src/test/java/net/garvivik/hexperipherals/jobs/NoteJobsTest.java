/*
 * Drives personal notes from start to finish in a test world. The tests cover editing through
 * simulated mouse and keyboard input on the client screen, signing, dye crafting, binding signed
 * notes into a printout, the hexsign Lua API, and scanning a note and then printing a certified
 * copy. The helpers build inked or signed notes, open the editor by using the note in the main
 * hand, and feed raw characters and key presses to Minecraft's keyboard handler. They also turn
 * tooltips into a string for substring checks and set up a computer at PC with peripherals beside
 * it. All of them work on the world, player, level and server that the ModTest base provides.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.media.items.PrintoutData;
import dan200.computercraft.shared.media.items.PrintoutItem;
import dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity;
import java.util.List;
import java.util.Map;
import dan200.computercraft.shared.computer.blocks.ComputerBlockEntity;
import me.alexdevs.classicPeripherals.ModRegistry;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.client.PersonalNoteScreen;
import net.garvivik.hexperipherals.lua.ComputerFiles;
import net.garvivik.hexperipherals.note.NoteCert;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.garvivik.hexperipherals.note.NoteSignatures;
import net.garvivik.hexperipherals.note.NoteSigning;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.world.NoteAuthoritySavedData;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

class NoteJobsTest extends ModTest {
    /**
     * Position of the computer; computer() puts the given peripherals west of it, above it and
     * below it in that order, and the scanner test uses PC.above() and PC.below() to reach them.
     */
    private static final BlockPos PC = new BlockPos(1, 0, 1);

    @Test
    void P1_editAndSave() {
        ItemStack note = inked('b');
        // An empty colour list is passed, so only the ink set by inked() decides the colour of
        // what is typed later.
        NotePrintouts.write(note, "", List.of("~ Ann"), List.of());
        open(note);
        click(240, 25); // the title box
        type("Plan");
        click(200, 50); // line 0 is locked: the cursor goes to it, typing is refused
        type("x");
        key(257); // enter: next line
        type("hi");
        key(256); // escape closes and saves
        // Escape has to leave no screen open; the asserts that follow read the saved stack, so
        // they only pass if closing wrote back into the same ItemStack.
        assertNull(Minecraft.getInstance().screen);
        assertEquals("Plan", NotePrintouts.title(note));
        // Stored lines are stripped before comparing, because the stored text is padded, and only
        // the first two lines are compared because the note holds more.
        assertEquals(List.of("~ Ann", "hi"), NotePrintouts.texts(note).subList(0, 2).stream().map(String::strip).toList());
        assertTrue(NotePrintouts.colours(note).get(1).startsWith("bb"));
        assertTrue(tooltip(note).contains("color.minecraft.blue"), tooltip(note));
        // A note with no ink opens read-only, so the typed "x" must leave every line blank.
        ItemStack bare = new ItemStack(HexItems.PERSONAL_NOTE.get()); // no ink: read-only
        open(bare);
        type("x");
        key(256);
        assertTrue(NotePrintouts.texts(bare).stream().allMatch(String::isBlank), NotePrintouts.texts(bare).toString());
    }

    @Test
    void P2_sign() {
        ItemStack note = inked('e');
        open(note);
        type("pay 5");
        click(200, 240); // Sign, which on this short window lies over the lines
        assertNull(Minecraft.getInstance().screen);
        // Signing appends "~ Dev" on the line after "pay 5", colours the whole 25-character line
        // with the ink 'e', and uses the ink up, so ink() then returns null.
        assertEquals("~ Dev", NotePrintouts.texts(note).get(1).strip());
        assertEquals("e".repeat(25), NotePrintouts.colours(note).get(1));
        assertNull(NotePrintouts.ink(note));
        // tooltip() returns the list's toString, so these checks match the translation key and
        // argument text such as "signed_by', args=[Dev]" rather than the rendered words.
        assertTrue(tooltip(note).contains("signed_by', args=[Dev]"), tooltip(note));
        assertTrue(tooltip(note).contains("ink_spent"));
        NotePrintouts.write(note, "", List.of("pay 50", "~ Dev"), NotePrintouts.colours(note));
        assertFalse(tooltip(note).contains("signed_by"));
    }

    @Test
    void P3_dyeNotes() {
        // Paper plus blue dye must yield a personal note whose ink is 'b'.
        ItemStack note = craft(new ItemStack(Items.PAPER), new ItemStack(Items.BLUE_DYE));
        assertSame(HexItems.PERSONAL_NOTE.get(), note.getItem());
        assertEquals('b', NotePrintouts.ink(note));
        NotePrintouts.write(note, "", List.of("~ Ann", "x"), List.of());
        ItemStack red = craft(note, new ItemStack(Items.RED_DYE));
        assertEquals('e', NotePrintouts.ink(red));
        // After redyeing red, the "~ Ann" line has colour '0' on all 25 cells and line "x" has 'e'
        // on all 25 cells.
        assertEquals(List.of("0".repeat(25), "e".repeat(25)), NotePrintouts.colours(red).subList(0, 2));
        // Dyeing a note with the colour it already has is refused: the craft yields an empty
        // stack.
        assertTrue(craft(red, new ItemStack(Items.RED_DYE)).isEmpty());
    }

    @Test
    void P4_bindSignedNotes() {
        // Two signed notes with string between them bind into a ComputerCraft printout.
        ItemStack pages = craft(signed("A", "one"), new ItemStack(Items.STRING), signed("B", "two"));
        assertInstanceOf(PrintoutItem.class, pages.getItem());
        assertEquals(42, PrintoutData.getOrEmpty(pages).lines().size());
        NoteSignatures carried = pages.get(HexDataComponents.NOTE_SIGNATURES.get());
        assertEquals(List.of(2, 23), carried.signers().stream().map(s -> s.endLine()).toList());
    }

    @Test
    void P5_hexsign() throws Exception {
        ServerComputer computer = computer();
        // With no accelerator beside the computer, hasCrypto is false and generate throws.
        assertEquals(false, hexsign(computer, "hasCrypto")[0]);
        assertThrows(LuaException.class, () -> hexsign(computer, "generate", "me.signkey"));
        place(ModRegistry.CRYPTOGRAPHIC_ACCELERATOR_ITEM, PC.west());
        // One tick lets the computer pick up the accelerator placed west of it.
        server.tick();
        ComputerFiles.write(computer.getSystem(), "doc.txt", "hello\n");
        hexsign(computer, "generate", "me.signkey");
        hexsign(computer, "sign", "doc.txt", "me.signkey");
        // verify reads doc.txt against doc.txt.cert; before any certify call, the chain check is
        // not asserted and only the signer name is checked.
        assertEquals(List.of("Dev"), verify(computer).get("signers"));
        assertEquals("A player must be using this computer", assertThrows(LuaException.class,
                () -> hexsign(computer, "certify", "me.signpub", "player")).getMessage()); // only standing near it
        use(PC, Direction.UP); // the player opens the computer
        hexsign(computer, "certify", "me.signpub", "player");
        // The file is signed again after certify, and only then does verify report ok with the
        // chain "Dev -> Dev".
        hexsign(computer, "sign", "doc.txt", "me.signkey");
        Map<?, ?> ok = verify(computer);
        assertEquals(List.of(true, List.of("Dev -> Dev")), List.of(ok.get("ok"), ok.get("chain")));
        ComputerFiles.write(computer.getSystem(), "doc.txt", "hello!\n");
        // Changing a single character of the signed file makes verify fail with the reason "hash
        // mismatch".
        assertEquals(List.of(false, "hash mismatch"), List.of(verify(computer).get("ok"), verify(computer).get("reason")));
    }

    @Test
    void P6_scanAndCertifiedCopy() throws Exception {
        ItemStack note = signed("Deal", "pay 5");
        // The items go west, up and down in this order, so the accelerator is west, the scanner is
        // on TOP and the printer is on BOTTOM.
        ServerComputer computer = computer(ModRegistry.CRYPTOGRAPHIC_ACCELERATOR_ITEM, ModRegistry.SCANNER_ITEM,
                dan200.computercraft.shared.ModRegistry.Items.PRINTER.get());
        use(PC.above(), Direction.UP); // the scanner's menu: the player puts the note in
        // The note is put on the cursor and then clicked into slot 0 of the scanner menu, just as
        // a player would place it.
        player.containerMenu.setCarried(note);
        player.containerMenu.clicked(0, 0, ClickType.PICKUP, player);
        Object[] scan = LuaCalls.peripheral(computer, ComputerSide.TOP, "scan");
        // Index 1 of the scan result is the certificate JSON, and hexsign's lastScanCert must
        // return the same string.
        assertEquals(scan[1], hexsign(computer, "lastScanCert")[0]);
        NoteCert cert = NoteCert.fromJson((String) scan[1]);
        assertTrue(cert.authorityVerifies() && cert.scan() != null);

        LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "newPage");
        LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "setPageTitle", "Deal");
        // The first two lines of the scanned note are copied verbatim onto a printer page titled
        // "Deal", using 1-based cursor rows.
        for (int i = 0; i < 2; i++) {
            LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "setCursorPos", 1, i + 1);
            LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "write", NotePrintouts.texts(note).get(i));
        }
        assertEquals(true, LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "endPage")[0]);
        // Slot 7 of the printer is where the finished page is read from.
        ItemStack copy = ((PrinterBlockEntity) level.getBlockEntity(PC.below())).getItem(7);
        // The printed page carries CERTIFIED_COPY naming Dev, the signer of the scanned note.
        assertEquals(List.of("Dev"), copy.get(HexDataComponents.CERTIFIED_COPY.get()).signers());
        assertTrue(tooltip(copy).contains("certified_copy', args=[Dev]"));
    }

    // ---- helpers ----

    private static ItemStack inked(char ink) {
        ItemStack note = new ItemStack((Item) HexItems.PERSONAL_NOTE.get());
        NotePrintouts.setInk(note, ink);
        return note;
    }

    /** A note with one line, signed by the player with the key the world keeps for them. */
    private ItemStack signed(String title, String line) {
        // Ink '0' is set before signing; the signing key seed comes from the world's
        // NoteAuthoritySavedData for this player's UUID.
        ItemStack note = inked('0');
        var result = NoteSigning.sign(title, List.of(line), NoteSignatures.EMPTY, "Dev", player.getUUID(),
                NoteAuthoritySavedData.get(level).playerSeed(player.getUUID()), 0);
        // The lines returned by sign, which include the signature line, are stored with an empty
        // colour list, and the signatures are then attached separately.
        NotePrintouts.write(note, title, result.lines(), List.of());
        NotePrintouts.setSignatures(note, result.signatures());
        return note;
    }

    /** The player's use of the note in hand: its client half opens the editor. */
    private PersonalNoteScreen open(ItemStack note) {
        player.setItemInHand(InteractionHand.MAIN_HAND, note);
        useItem(InteractionHand.MAIN_HAND);
        // If the opened screen is not a PersonalNoteScreen, the cast throws a ClassCastException;
        // if no screen is open, it returns null.
        return (PersonalNoteScreen) Minecraft.getInstance().screen;
    }

    private static void click(double x, double y) {
        // A press followed by a release at the same point makes one click.
        mouse(x, y, true);
        mouse(x, y, false);
    }

    private static void type(String text) {
        // Each UTF-16 unit of the text goes through charTyped, the same path as typed characters.
        text.chars().forEach(c -> Minecraft.getInstance().keyboardHandler.charTyped(0, c, 0));
    }

    private static void key(int key) {
        // Action 1 is GLFW's press; no release is sent, and key codes such as 256 and 257 are GLFW
        // key numbers.
        Minecraft.getInstance().keyboardHandler.keyPress(0, key, 0, 1, 0);
    }

    private String tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).toString();
    }

    /** A ComputerCraft computer at PC, on, after the player placed the items' blocks west of, above and below it. */
    private ServerComputer computer(Item... beside) {
        // Flag 3 both notifies neighbours and sends the change to clients.
        level.setBlock(PC, dan200.computercraft.shared.ModRegistry.Blocks.COMPUTER_NORMAL.get().defaultBlockState(), 3);
        Direction[] sides = {Direction.WEST, Direction.UP, Direction.DOWN};
        // Each item is placed on the next side in the sides array, so more than three items would
        // run past the array.
        for (int i = 0; i < beside.length; i++) place(beside[i], PC.relative(sides[i]));
        // The tick lets the world settle the placed blocks before the computer is created and
        // turned on.
        server.tick();
        ServerComputer computer = ((ComputerBlockEntity) level.getBlockEntity(PC)).createServerComputer();
        computer.turnOn(); // the player stands at 0,0,0, in range
        return computer;
    }

    private static Object[] hexsign(ServerComputer computer, String function, Object... args) throws LuaException {
        return LuaCalls.api(computer, "hexsign", function, args);
    }

    private static Map<?, ?> verify(ServerComputer computer) throws LuaException {
        // Each verify call reads doc.txt.cert afresh, so a change to doc.txt shows up in the next
        // call.
        return (Map<?, ?>) hexsign(computer, "verify", "doc.txt", "doc.txt.cert")[0];
    }
}
