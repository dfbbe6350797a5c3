package net.garvivik.hexperipherals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the job tests: the mod is loaded once per JVM by the stand-in loader, as NeoForge loads
 * it (single player: client and server in one process), and each test gets a fresh world.
 * Surefire runs each test class in its own JVM, so a class may change what the loader sees
 * (ModList, config files) in a static block before {@link #load()} runs.
 */
public abstract class ModTest {
    protected static final Path GAME_DIR = tempDir("hexperipherals-game");

    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    protected static ModLoader.LoadedMod load() {
        return ModLoader.load(Dist.CLIENT, GAME_DIR);
    }

    @BeforeEach
    void startWorld() {
        load();
        server = ModLoader.startServer(tempDir("hexperipherals-world"));
        level = server.overworld();
        player = level.players().getFirst();
    }

    /** Saves the world and starts a new server on the same world folder, as a player leaving and coming back. */
    protected void restart() {
        server.saveAll();
        server = ModLoader.startServer(server.getWorldPath(LevelResource.ROOT));
        level = server.overworld();
        player = level.players().getFirst();
    }

    /** The player's right click on a face of the block at pos, with the main hand, as the game runs it (client, then server). */
    protected InteractionResult use(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        return Minecraft.getInstance().gameMode.useItemOn(Minecraft.getInstance().player, InteractionHand.MAIN_HAND, hit);
    }

    /** The player's right click in the air with the item in hand (client, then server). */
    protected InteractionResult useItem(InteractionHand hand) {
        return Minecraft.getInstance().gameMode.useItem(Minecraft.getInstance().player, hand);
    }

    /** The window's left mouse button pressed or released at x, y (GUI units), as the client hands it to the open screen. */
    protected static void mouse(double x, double y, boolean pressed) {
        Minecraft.getInstance().mouseHandler.onMove(0, x, y);
        Minecraft.getInstance().mouseHandler.onPress(0, 0, pressed ? 1 : 0, 0);
    }

    /** One turn of single player: the server's tick, then the client's (packets, client tickers, a frame). */
    protected void tick() {
        server.tick();
        Minecraft.getInstance().tick();
    }

    /** The player, holding the item, places its block at pos (air). */
    protected void place(Item item, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        use(pos, Direction.UP);
    }

    /** What the player takes from the result slot of a crafting table after laying copies of the stacks in its grid. */
    protected ItemStack craft(ItemStack... stacks) {
        BlockPos table = new BlockPos(0, 0, -3);
        level.setBlock(table, Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
        use(table, Direction.UP);
        AbstractContainerMenu menu = player.containerMenu;
        for (int i = 0; i < stacks.length; i++) menu.getSlot(1 + i).set(stacks[i].copy());
        menu.clicked(0, 0, ClickType.PICKUP, player);
        return menu.getCarried().copy();
    }

    protected static Path tempDir(String prefix) {
        try {
            return Files.createTempDirectory(prefix);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
