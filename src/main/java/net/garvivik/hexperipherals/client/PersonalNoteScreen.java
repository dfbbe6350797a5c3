/*
 * Lets the player edit a personal note held in one hand. The constructor copies the lines,
 * per-line colour strings, ink, title and lock point from the stack. Keys and clicks move a line
 * cursor and a caret, while typing and backspace pass through NoteTyping, which returns the new
 * line, colour string and caret together. Lines before lockEnd cannot be edited, and without ink
 * nothing can be typed or signed. Closing sends a SaveNotePayload with the title and lines;
 * signing sends a SignNotePayload instead and sets skipSave so closing does not also save. The
 * colour strings are updated for drawing, but neither payload carries them.
 */
package net.garvivik.hexperipherals.client;

import java.util.ArrayList;
import java.util.List;

import net.garvivik.hexperipherals.network.SaveNotePayload;
import net.garvivik.hexperipherals.network.SignNotePayload;
import net.garvivik.hexperipherals.note.NoteColours;
import net.garvivik.hexperipherals.note.NoteInk;
import net.garvivik.hexperipherals.note.NotePages;
import net.garvivik.hexperipherals.note.NotePrintouts;
import net.garvivik.hexperipherals.note.NoteTyping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public class PersonalNoteScreen extends Screen {
    private final InteractionHand hand;
    private final List<String> lines;
    private final List<String> colours;
    /**
     * Null means the player has no ink: typing, backspace and the sign button are all disabled,
     * and a hint is drawn.
     */
    private final Character ink;
    /**
     * Index of the first editable line; lines above it are read-only.
     */
    private final int lockEnd;
    private final boolean titleLocked;

    private EditBox titleBox;
    private Button signButton;
    /**
     * Line index, kept between 0 and 20.
     */
    private int cursor;
    /**
     * Position within the current line as NoteTyping counts it; it is reset to startCaret on every
     * line change.
     */
    private int caret;
    /**
     * Set only by sign, so onClose skips the plain save after a sign payload has been sent.
     */
    private boolean skipSave;
    /**
     * Holds the title outside the widget, because init rebuilds titleBox whenever the screen is
     * resized.
     */
    private String titleBoxValue;

    public PersonalNoteScreen(InteractionHand hand, ItemStack stack) {
        super(Component.translatable("item.hexperipherals.personal_note"));
        this.hand = hand;
        this.lines = new ArrayList<>(NotePrintouts.texts(stack));
        this.colours = new ArrayList<>(NotePrintouts.colours(stack));
        this.ink = NotePrintouts.ink(stack);
        this.lockEnd = NoteInk.lockEnd(lines);
        this.titleLocked = NoteInk.titleLocked(!NotePrintouts.signatures(stack).isEmpty());
        this.titleBoxValue = NotePrintouts.title(stack);
        // Starts on the first editable line, clamped to 0..20. For example, a lockEnd of 25 gives
        // 20. lines must hold at least cursor + 1 entries.
        this.cursor = Math.min(20, Math.max(0, lockEnd));
        this.caret = NoteTyping.startCaret(lines.get(cursor));
    }

    @Override
    protected void init() {
        titleBox = new EditBox(
            font,
            width / 2 - 80,
            18,
            160,
            16,
            Component.translatable("item.hexperipherals.personal_note.title")
        );
        titleBox.setMaxLength(NotePages.TITLE_LENGTH);
        titleBox.setValue(titleBoxValue == null ? "" : titleBoxValue);
        // A locked title still shows its value but cannot be changed.
        titleBox.setEditable(!titleLocked);
        titleBox.setResponder(value -> titleBoxValue = value);
        addRenderableWidget(titleBox);
        signButton = addRenderableWidget(Button.builder(
            Component.translatable("item.hexperipherals.personal_note.sign"),
            button -> sign()
        ).bounds(width / 2 - 100, height - 40, 80, 20).build());
        // Signing needs ink; sign also checks this itself.
        signButton.active = ink != null;
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
            .bounds(width / 2 + 20, height - 40, 80, 20).build());
        addRenderableWidget(Button.builder(Component.literal("<"), button -> move(-1))
            .bounds(width / 2 - 60, height - 70, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> move(1))
            .bounds(width / 2 + 40, height - 70, 20, 20).build());
    }

    private boolean canEdit() {
        return ink != null && cursor >= lockEnd;
    }

    private void move(int delta) {
        cursor = Math.max(0, Math.min(20, cursor + delta));
        caret = NoteTyping.startCaret(lines.get(cursor));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the title box has focus, keys go to it, and space counts as handled even if the
        // box did not consume it.
        if (titleBox.isFocused()) {
            boolean handled = super.keyPressed(keyCode, scanCode, modifiers);
            return handled || keyCode == GLFW.GLFW_KEY_SPACE;
        }
        // Space is consumed here without moving anything; characters are inserted in charTyped.
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP) {
            move(-1);
            return true;
        }
        // Enter behaves like down and moves to the next line.
        if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_ENTER) {
            move(1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace is still consumed on locked lines or without ink, so it does nothing else.
            if (!canEdit()) {
                return true;
            }
            // At the start of a line, backspace moves up one line unless that line is locked. For
            // example, with cursor equal to lockEnd, it stays put.
            if (caret <= 0) {
                if (cursor > lockEnd) {
                    move(-1);
                }
                return true;
            }
            NoteTyping.LineEdit edit = NoteTyping.backspace(lines.get(cursor), colours.get(cursor), caret);
            lines.set(cursor, edit.line());
            colours.set(cursor, edit.colour());
            caret = edit.caret();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (titleBox.isFocused()) {
            return super.charTyped(codePoint, modifiers);
        }
        // A typed newline moves down a line instead of being inserted.
        if (codePoint == '\n') {
            move(1);
            return true;
        }
        // Control characters, and any character on a line that cannot be edited, are left to the
        // default handling.
        if (codePoint < 0x20 || !canEdit()) {
            return super.charTyped(codePoint, modifiers);
        }
        // The ink character is passed so the inserted text takes that colour in the colour string.
        NoteTyping.LineEdit edit = NoteTyping.type(
            lines.get(cursor),
            colours.get(cursor),
            caret,
            codePoint,
            ink
        );
        lines.set(cursor, edit.line());
        colours.set(cursor, edit.colour());
        caret = edit.caret();
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The buttons and the title box take their clicks first, as they may lie over the lines
        // on a short window.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        int left = width / 2 - 70;
        int top = 48;
        // The line area is 140 by 210 pixels with rows 10 pixels tall. For example, a click at y =
        // 73 selects row (73 - 48) / 10 = 2, and the bottom edge at y = 258 gives 21, which is
        // clamped to 20. Clicking here also takes focus from the title box.
        if (mouseX >= left && mouseX <= left + 140 && mouseY >= top && mouseY <= top + 210) {
            titleBox.setFocused(false);
            cursor = Math.min(20, Math.max(0, (int) ((mouseY - top) / 10.0)));
            caret = NoteTyping.startCaret(lines.get(cursor));
            return true;
        }
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = width / 2 - 80;
        int top = 40;
        // A 160 by 220 paper sheet, then a translucent dark fill inset by 2 pixels.
        graphics.fill(left, top, left + 160, top + 220, 0xFFF5E6C8);
        graphics.fill(left + 2, top + 2, left + 158, top + 218, 0x33000000);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 6, 0xFFFFFF);
        if (ink == null) {
            graphics.drawCenteredString(
                font,
                Component.translatable("item.hexperipherals.personal_note.need_ink"),
                width / 2,
                height - 88,
                0xFFAAAAAA
            );
        }
        int left = width / 2 - 70;
        int top = 48;
        for (int i = 0; i < NotePages.LINES_PER_PAGE; i++) {
            // The cursor line is shown through NoteTyping.visible with the caret, while other
            // lines have trailing spaces trimmed.
            String text = i == cursor ? NoteTyping.visible(lines.get(i), caret) : NotePages.rtrim(lines.get(i));
            String colour = NoteColours.pad(colours.get(i));
            int x = left;
            for (int c = 0; c < text.length(); c++) {
                // Glyphs are drawn one at a time so each can take the colour at the same index of
                // the padded colour string.
                int rgb = 0xFF000000 | NoteColours.rgb(colour.charAt(c));
                String glyph = text.substring(c, c + 1);
                graphics.drawString(font, glyph, x, top + i * 10, rgb, false);
                // x ends where the last glyph finished, which is where the caret bar is drawn.
                x += font.width(glyph);
            }
            if (i == cursor && !titleBox.isFocused()) {
                // The caret is dark grey without ink, or the ink's colour when there is ink.
                int caretColor = ink == null ? 0xFF202020 : 0xFF000000 | NoteColours.rgb(ink);
                graphics.fill(x, top + i * 10, x + 1, top + i * 10 + 8, caretColor);
            }
        }
    }

    private void save() {
        // The hand is sent by ordinal, and the title is read from the live box rather than
        // titleBoxValue.
        PacketDistributor.sendToServer(new SaveNotePayload(
            hand.ordinal(),
            titleBox.getValue(),
            List.copyOf(lines)
        ));
    }

    private void sign() {
        if (ink == null) {
            return;
        }
        // Must be set before onClose so the close does not also send a save.
        skipSave = true;
        PacketDistributor.sendToServer(new SignNotePayload(
            hand.ordinal(),
            titleBox.getValue(),
            List.copyOf(lines)
        ));
        onClose();
    }

    @Override
    public void onClose() {
        if (!skipSave) {
            // Every close that is not a sign sends a save, including Done and Escape.
            save();
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the note is open.
        return false;
    }
}
