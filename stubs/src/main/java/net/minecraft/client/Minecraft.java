// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one client of a single-player stand-in host.
package net.minecraft.client;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player; in the single-player stand-in host this is the server's player. */
    @Nullable
    public Player player;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final ItemColors itemColors = new ItemColors();
    /** Scaled GUI size handed to screens. */
    public int guiWidth = 480;
    public int guiHeight = 270;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
