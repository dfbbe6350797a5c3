// Stand-in for Minecraft's net.minecraft.client.MouseHandler: the window's pointer (in GUI units) and buttons,
// handed to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** The window's cursor callback. */
    public void onMove(long window, double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** The window's button callback (action 1 is GLFW_PRESS, 0 GLFW_RELEASE). */
    public void onPress(long window, int button, int action, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen == null) return;
        if (action == 1) screen.mouseClicked(xpos, ypos, button);
        else screen.mouseReleased(xpos, ypos, button);
    }
}
