// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: the window's keys and typed characters, handed
// to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The window's key callback; presses and repeats (action 1, 2) reach the screen, releases (0) do not. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen != null && action != 0) screen.keyPressed(key, scanCode, modifiers);
    }

    /** The window's character callback. */
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen != null) screen.charTyped((char) codePoint, modifiers);
    }
}
