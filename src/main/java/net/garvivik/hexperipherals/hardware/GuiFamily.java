/*
 * Each constant carries a texture name, the screen's width and height, and the top-left position
 * of the player inventory in that texture. texturePath builds the resource path from the name.
 */
package net.garvivik.hexperipherals.hardware;

/** Which of the four hardware-GUI templates a screen uses. */
public enum GuiFamily {
    /**
     * All four templates are 176 wide, and the inventory sits 82 pixels above the bottom edge in
     * each: 222 - 140 and 202 - 120.
     */
    COMPUTER("computer", 176, 222, 8, 140),
    HANDHELD("handheld", 176, 202, 8, 120),
    TURTLE("turtle", 176, 202, 8, 120),
    RACK("rack", 176, 222, 8, 140);

    private final String textureName;
    private final int width;
    private final int height;
    private final int playerInvX;
    private final int playerInvY;

    GuiFamily(String textureName, int width, int height, int playerInvX, int playerInvY) {
        this.textureName = textureName;
        this.width = width;
        this.height = height;
        this.playerInvX = playerInvX;
        this.playerInvY = playerInvY;
    }

    public String textureName() {
        return textureName;
    }

    public String texturePath() {
        // For example, HANDHELD gives "textures/gui/hardware/handheld.png".
        return "textures/gui/hardware/" + textureName + ".png";
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int playerInvX() {
        return playerInvX;
    }

    public int playerInvY() {
        return playerInvY;
    }
}
