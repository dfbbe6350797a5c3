package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.media.items.PrintoutData;
import dan200.computercraft.shared.media.items.PrintoutItem;
import dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import me.alexdevs.classicPeripherals.peripherals.scanner.ScannerBlockEntity;
import me.alexdevs.classicPeripherals.peripherals.scanner.ScannerPeripheral;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.client.PersonalNoteScreen;
import net.garvivik.hexperipherals.lua.ComputerFiles;
import net.garvivik.hexperipherals.mixin.PrinterBlockEntityMixin;
import net.garvivik.hexperipherals.mixin.Woven;
import net.garvivik.hexperipherals.mixin.cp.ScannerPeripheralMixin;
import net.garvivik.hexperipherals.note.NoteCert;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.garvivik.hexperipherals.note.NoteSignatures;
import net.garvivik.hexperipherals.note.NoteSigning;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.world.NoteAuthoritySavedData;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.CommonHooks;
import org.junit.jupiter.api.Test;

class NoteJobsTest extends ModTest {
    private static final IPeripheral CRYPTO = new IPeripheral() {
        public String getType() {
            return "cryptographic_accelerator";
        }

        public boolean equals(IPeripheral other) {
            return other == this;
        }
    };

    @Test
    void P1_editAndSave() {
        ItemStack note = inked('b');
        NotePrintouts.write(note, "", List.of("~ Ann"), List.of());
        PersonalNoteScreen screen = open(note);
        screen.mouseClicked(240, 25, 0); // the title box
        type(screen, "Plan");
        screen.mouseClicked(200, 50, 0); // line 0 is locked: the cursor goes to it, typing is refused
        type(screen, "x");
        screen.keyPressed(257, 0, 0); // enter: next line
        type(screen, "hi");
        screen.keyPressed(256, 0, 0); // escape closes and saves
        assertNull(Minecraft.getInstance().screen);
        assertEquals("Plan", NotePrintouts.title(note));
        assertEquals(List.of("~ Ann", "hi"), NotePrintouts.texts(note).subList(0, 2).stream().map(String::strip).toList());
        assertTrue(NotePrintouts.colours(note).get(1).startsWith("bb"));
        assertTrue(tooltip(note).contains("color.minecraft.blue"), tooltip(note));
        ItemStack bare = new ItemStack(HexItems.PERSONAL_NOTE.get()); // no ink: read-only
        screen = open(bare);
        type(screen, "x");
        screen.keyPressed(256, 0, 0);
        assertTrue(NotePrintouts.texts(bare).stream().allMatch(String::isBlank), NotePrintouts.texts(bare).toString());
    }

    @Test
    void P2_sign() {
        ItemStack note = inked('e');
        PersonalNoteScreen screen = open(note);
        type(screen, "pay 5");
        screen.mouseClicked(150, 240, 0); // Sign
        assertNull(Minecraft.getInstance().screen);
        assertEquals("~ Dev", NotePrintouts.texts(note).get(1).strip());
        assertEquals("e".repeat(25), NotePrintouts.colours(note).get(1));
        assertNull(NotePrintouts.ink(note));
        assertTrue(tooltip(note).contains("signed_by', args=[Dev]"), tooltip(note));
        assertTrue(tooltip(note).contains("ink_spent"));
        NotePrintouts.write(note, "", List.of("pay 50", "~ Dev"), NotePrintouts.colours(note));
        assertFalse(tooltip(note).contains("signed_by"));
    }

    @Test
    void P3_dyeNotes() {
        ItemStack note = craft(new ItemStack(Items.PAPER), new ItemStack(Items.BLUE_DYE));
        assertSame(HexItems.PERSONAL_NOTE.get(), note.getItem());
        assertEquals('b', NotePrintouts.ink(note));
        NotePrintouts.write(note, "", List.of("~ Ann", "x"), List.of());
        ItemStack red = craft(note, new ItemStack(Items.RED_DYE));
        assertEquals('e', NotePrintouts.ink(red));
        assertEquals(List.of("0".repeat(25), "e".repeat(25)), NotePrintouts.colours(red).subList(0, 2));
        assertTrue(craft(red, new ItemStack(Items.RED_DYE)).isEmpty());
    }

    @Test
    void P4_bindSignedNotes() {
        ItemStack pages = craft(signed("A", "one"), new ItemStack(Items.STRING), signed("B", "two"));
        assertInstanceOf(PrintoutItem.class, pages.getItem());
        assertEquals(42, PrintoutData.getOrEmpty(pages).lines().size());
        NoteSignatures carried = pages.get(HexDataComponents.NOTE_SIGNATURES.get());
        assertEquals(List.of(2, 23), carried.signers().stream().map(s -> s.endLine()).toList());
    }

    @Test
    void P5_hexsign() throws Exception {
        ServerComputer computer = computer();
        assertEquals(false, hexsign(computer, "hasCrypto")[0]);
        assertThrows(LuaException.class, () -> hexsign(computer, "generate", "me.signkey"));
        computer.setPeripheral(ComputerSide.LEFT, CRYPTO);
        ComputerFiles.write(computer.getSystem(), "doc.txt", "hello\n");
        hexsign(computer, "generate", "me.signkey");
        hexsign(computer, "sign", "doc.txt", "me.signkey");
        assertEquals(List.of("Dev"), verify(computer).get("signers"));
        hexsign(computer, "certify", "me.signpub", "player");
        hexsign(computer, "sign", "doc.txt", "me.signkey");
        Map<?, ?> ok = verify(computer);
        assertEquals(List.of(true, List.of("Dev -> Dev")), List.of(ok.get("ok"), ok.get("chain")));
        ComputerFiles.write(computer.getSystem(), "doc.txt", "hello!\n");
        assertEquals(List.of(false, "hash mismatch"), List.of(verify(computer).get("ok"), verify(computer).get("reason")));
    }

    @Test
    void P6_scanAndCertifiedCopy() throws Exception {
        ItemStack note = signed("Deal", "pay 5");
        BlockState air = Blocks.AIR.defaultBlockState();
        ScannerBlockEntity scannerBlock = new ScannerBlockEntity(new BlockPos(1, 0, 0), air);
        scannerBlock.setLevel(level);
        scannerBlock.setPrintout(note);
        PrinterBlockEntity printer = (PrinterBlockEntity) Woven.weave(PrinterBlockEntity.class, PrinterBlockEntityMixin.class, "outputPage")
                .getConstructors()[0].newInstance(new BlockPos(2, 0, 0), air);
        printer.setLevel(level);
        ServerComputer computer = computer();
        computer.setPeripheral(ComputerSide.LEFT, CRYPTO);
        computer.setPeripheral(ComputerSide.TOP, (IPeripheral) Woven.weave(ScannerPeripheral.class, ScannerPeripheralMixin.class, "scan")
                .getConstructors()[0].newInstance(scannerBlock));
        computer.setPeripheral(ComputerSide.BOTTOM, printer.peripheral());

        Object[] scan = LuaCalls.peripheral(computer, ComputerSide.TOP, "scan");
        assertEquals(scan[1], hexsign(computer, "lastScanCert")[0]);
        NoteCert cert = NoteCert.fromJson((String) scan[1]);
        assertTrue(cert.authorityVerifies() && cert.scan() != null);

        LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "newPage");
        LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "setPageTitle", "Deal");
        for (int i = 0; i < 2; i++) {
            LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "setCursorPos", 1, i + 1);
            LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "write", NotePrintouts.texts(note).get(i));
        }
        assertEquals(true, LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "endPage")[0]);
        ItemStack copy = printer.getItem(7);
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
        ItemStack note = inked('0');
        var result = NoteSigning.sign(title, List.of(line), NoteSignatures.EMPTY, "Dev", player.getUUID(),
                NoteAuthoritySavedData.get(level).playerSeed(player.getUUID()), 0);
        NotePrintouts.write(note, title, result.lines(), List.of());
        NotePrintouts.setSignatures(note, result.signatures());
        return note;
    }

    /** The player's click with the note on the logical client (its own level and copy of the stack). */
    private PersonalNoteScreen open(ItemStack note) {
        player.setItemInHand(InteractionHand.MAIN_HAND, note);
        Level client = new Level(Level.OVERWORLD, true) {
            public List<? extends Player> players() {
                return List.of();
            }
        };
        Player local = new Player(client, BlockPos.ZERO, 0, player.getGameProfile()) {};
        local.setItemInHand(InteractionHand.MAIN_HAND, note.copy());
        CommonHooks.onItemRightClick(local, InteractionHand.MAIN_HAND);
        player.gameMode.useItem(player, level, note, InteractionHand.MAIN_HAND);
        return (PersonalNoteScreen) Minecraft.getInstance().screen;
    }

    private static void type(PersonalNoteScreen screen, String text) {
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
    }

    private String tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).toString();
    }

    /** The grid's recipe, found among the recipe files, assembled and taken from the result slot. */
    private ItemStack craft(ItemStack... items) {
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        for (int i = 0; i < items.length; i++) grid.setItem(i, items[i]);
        CraftingInput input = CraftingInput.of(3, 3, IntStream.range(0, 9).mapToObj(grid::getItem).toList());
        var recipe = RecipeManager.load().getRecipeFor(RecipeType.CRAFTING, input, level);
        if (recipe.isEmpty()) return ItemStack.EMPTY;
        ItemStack out = recipe.get().value().assemble(input, level.registryAccess());
        new ResultSlot(player, grid, new SimpleContainer(1), 0, 0, 0).onTake(player, out);
        return out;
    }

    private ServerComputer computer() {
        ServerComputer computer = new ServerComputer(level, BlockPos.ZERO, ServerComputer.properties(1, ComputerFamily.NORMAL));
        computer.turnOn(); // the player stands at 0,0,0, in range
        return computer;
    }

    private static Object[] hexsign(ServerComputer computer, String function, Object... args) throws LuaException {
        return LuaCalls.api(computer, "hexsign", function, args);
    }

    private static Map<?, ?> verify(ServerComputer computer) throws LuaException {
        return (Map<?, ?>) hexsign(computer, "verify", "doc.txt", "doc.txt.cert")[0];
    }
}
