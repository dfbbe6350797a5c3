// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one client of a single-player stand-in host.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final ItemColors itemColors = new ItemColors();
    @Nullable
    private ClientPacketListener connection;
    /** Scaled GUI size handed to screens. */
    public int guiWidth = 480;
    public int guiHeight = 270;
    /** Host side, the last frame: what each block entity's renderer drew (one recording buffer per block entity) and the screen's draw calls. */
    public final Map<BlockPos, BufferBuilder> frameBlockEntities = new LinkedHashMap<>();
    public GuiGraphics frameGui = new GuiGraphics();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Host side: joins the integrated server as {@code serverPlayer}'s client, in a fresh client level. */
    public void joinSingleplayer(ServerPlayer serverPlayer) {
        screen = null;
        level = new ClientLevel(serverPlayer.level().dimension());
        player = new LocalPlayer(level, serverPlayer.getGameProfile());
        level.addEntity(player);
        connection = new ClientPacketListener(this, level, player, serverPlayer);
        gameMode = new MultiPlayerGameMode(connection);
    }

    /** One client tick: the server's packets, the client level's tick (its block-entity tickers), then a frame. */
    public void tick() {
        // Minecraft renders frames apart from its ticks, but in this stub each tick also draws one
        // frame, at partial tick 0, with every block entity that has a renderer, whatever its
        // distance.
        if (connection != null) connection.tick();
        if (level != null) level.tick();
        frameBlockEntities.clear();
        if (level != null) {
            for (BlockEntity be : level.blockEntities()) {
                if (blockEntityRenderDispatcher.getRenderer(be) == null) continue;
                BufferBuilder buffer = new BufferBuilder();
                blockEntityRenderDispatcher.render(be, 0.0F, new PoseStack(), type -> buffer);
                frameBlockEntities.put(be.getBlockPos(), buffer);
            }
        }
        frameGui = new GuiGraphics();
        if (screen != null) screen.render(frameGui, (int) mouseHandler.xpos(), (int) mouseHandler.ypos(), 0.0F);
    }

    /**
     * Unlike Minecraft, a null screen stays null in this stub: no title or death screen takes its
     * place, and the mouse is never grabbed or released.
     */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
