// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's text field, there is no selection, input filter, clipboard, Home/End or
 * word-wise editing, and keys other than backspace, delete, left and right return false. A click
 * moves the cursor to the end, not to the clicked character. Rendering draws only the text, with
 * no border, background, cursor or scrolling.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean isEditable = true;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            onValueChange();
        }
    }

    public void setEditable(boolean enabled) {
        isEditable = enabled;
    }

    public void insertText(String text) {
        int room = maxLength - value.length();
        String added = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        if (added.isEmpty()) {
            return;
        }
        value = value.substring(0, cursorPos) + added + value.substring(cursorPos);
        cursorPos += added.length();
        onValueChange();
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (codePoint >= ' ' && codePoint != 127 && codePoint != '§') {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursorPos > 0) {
                    value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                    cursorPos--;
                    onValueChange();
                }
            }
            case 261 -> { // delete
                if (cursorPos < value.length()) {
                    value = value.substring(0, cursorPos) + value.substring(cursorPos + 1);
                    onValueChange();
                }
            }
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1); // right
            case 263 -> cursorPos = Math.max(0, cursorPos - 1); // left
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        cursorPos = value.length();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, isEditable ? 0xE0E0E0 : 0x707070);
    }
}
