/*
 * Runs client-side checks against the mod's screens and models. These cover the hardware menu
 * screen drawn over a PC, the high data cable geometry together with Create's bracket and brass
 * casing, a bracket on a ComputerCraft cable, item tint colours, and the config screen. Create is
 * marked as loaded in the class initialiser, and each test reads what the client drew from
 * frameGui or the block renderer's models.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.simibubi.create.AllBlocks;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.peripheral.modem.wired.CableBlock;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.block.CableAttach;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.client.BracketedCableModel;
import net.garvivik.hexperipherals.client.HexHardwareScreen;
import net.garvivik.hexperipherals.menu.HexHardwareMenu;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.Test;

class ClientJobsTest extends ModTest {
    static {
        // Create is reported as loaded so that code checking for it takes its Create path.
        ModList.get().setLoaded("create", true);
    }

    @Test
    void C1_hardwareScreen() {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, HexBlocks.PC.get().defaultBlockState(), 3);
        // Using the PC with the screwdriver opens the hardware menu instead of the computer.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HexItems.SCREWDRIVER.get()));
        use(pos, Direction.UP);
        Minecraft client = Minecraft.getInstance();
        client.tick(); // the block reaches the client, then the menu opens its screen there
        HexHardwareMenu menu = (HexHardwareMenu) client.player.containerMenu;
        assertInstanceOf(HexHardwareScreen.class, client.screen);
        // The screen is centred, so this finds the GUI's top-left corner from the layout family's
        // size.
        int left = (client.guiWidth - menu.layout().family().width()) / 2;
        int top = (client.guiHeight - menu.layout().family().height()) / 2;
        // Moves the mouse 4 pixels inside slot 0 so that its tooltip is drawn.
        client.mouseHandler.onMove(0, left + menu.slots.get(0).x + 4, top + menu.slots.get(0).y + 4);
        client.tick();
        List<GuiGraphics.Call> blits = client.frameGui.calls("blit");
        assertEquals(ResourceLocation.fromNamespaceAndPath("hexperipherals", menu.layout().family().texturePath()), blits.get(0).args().get(0));
        // The background texture is blitted first, followed by one blit per slot of the layout.
        assertEquals(1 + menu.layout().slots().size(), blits.size());
        // An empty slot's tooltip is the translation key of the slot kind.
        assertEquals("gui.hexperipherals.slot.cpu", client.frameGui.calls("tooltip").get(0).args().get(0));
        player.containerMenu.setCarried(new ItemStack(HexItems.CPU_1.get()));
        // A PICKUP click puts the carried CPU into slot 0.
        player.containerMenu.clicked(0, 0, ClickType.PICKUP, player);
        tick(); // a filled slot shows its part
        assertTrue(((ItemStack) client.frameGui.calls("tooltip").get(0).args().get(0)).is(HexItems.CPU_1.get()));
    }

    @Test
    void C2_geometryLoadersAndCableWrap() {
        // The floor cable sits two blocks west, so it does not link to the one at pos.
        BlockPos pos = new BlockPos(0, 64, 0), floor = pos.west().west();
        level.setBlock(pos, HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState(), 3);
        level.setBlock(floor, HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState().setValue(HighDataCableBlock.ATTACH, CableAttach.DOWN), 3);
        tick();
        int alone = quads(pos).size();
        // A lone cable starts at height 0.25, while one attached down reaches the floor at 0.
        assertEquals(List.of(0.25f, 0f), List.of(lowestY(quads(pos)), lowestY(quads(floor))));
        level.setBlock(pos.east(), HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState(), 3);
        tick();
        int linked = quads(pos).size();
        // Linking to the east neighbour adds quads to pos.
        assertTrue(linked > alone && alone > 0, alone + " " + linked);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.METAL_BRACKET));
        use(pos, Direction.UP);
        tick();
        List<BakedQuad> bracket = model(AllBlocks.METAL_BRACKET.defaultBlockState()).getQuads(null, null, RandomSource.create());
        assertEquals(6, bracket.size()); // Create's plain bracket model, baked by the model manager
        // The bracket's six quads are appended at the very end of the cable's quads.
        assertEquals(bracket, quads(pos).subList(quads(pos).size() - 6, quads(pos).size()));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.BRASS_CASING));
        use(pos.east(), Direction.UP);
        tick();
        List<BakedQuad> encased = quads(pos.east());
        // The encased east cable gives 60 quads, the first of which uses Create's brass casing
        // texture.
        assertEquals(60, encased.size());
        assertEquals(ResourceLocation.parse("create:block/brass_casing"), encased.get(0).getSprite().contents().name());

        BlockPos cc = pos.south().south();
        level.setBlock(cc, ModRegistry.Blocks.CABLE.get().defaultBlockState().setValue(CableBlock.CABLE, true), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.METAL_BRACKET));
        use(cc, Direction.UP);
        tick();
        // A bracket on a ComputerCraft cable replaces its model with BracketedCableModel, which
        // still carries the bracket's quads.
        assertInstanceOf(BracketedCableModel.class, model(Minecraft.getInstance().level.getBlockState(cc)));
        assertTrue(quads(cc).containsAll(bracket));
    }

    @Test
    void C3_itemColours() {
        var colours = Minecraft.getInstance().getItemColors();
        ItemStack disk = new ItemStack(HexItems.DISK_1.get());
        // An undyed disk tints layer 1 with a fixed opaque colour.
        assertEquals(0xFFF9FFFE, colours.getColor(disk, 1)); // opaque ARGB
        disk.set(DataComponents.DYED_COLOR, new DyedItemColor(0x3C44AA, true));
        ItemStack turtle = new ItemStack(HexItems.TURTLE_ADVANCED.get());
        turtle.set(DataComponents.DYED_COLOR, new DyedItemColor(0x123456, true));
        // Dye colours come back with alpha FF added. The disk takes its dye on layer 1 and the
        // turtle on layer 0, and the other layer gets -1.
        assertEquals(List.of(-1, 0xFF3C44AA), List.of(colours.getColor(disk, 0), colours.getColor(disk, 1)));
        assertEquals(List.of(0xFF123456, -1), List.of(colours.getColor(turtle, 0), colours.getColor(turtle, 1)));
    }

    @Test
    void C4_configScreen() {
        var container = ModList.get().getModContainerById("hexperipherals").orElseThrow();
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        Minecraft.getInstance().setScreen(screen);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        // The config screen lists the COMMON file and then the SERVER file.
        assertEquals(List.of("hexperipherals-common.toml", "hexperipherals-server.toml"),
                graphics.calls("text").stream().map(c -> c.args().get(0)).filter(t -> t.toString().endsWith(".toml")).toList());
    }

    private static BakedModel model(BlockState state) {
        return Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
    }

    private static float lowestY(List<BakedQuad> quads) {
        // Decodes the y of the first vertex of the first quad, which sits at index 1 of its vertex
        // data.
        return Float.intBitsToFloat(quads.get(0).getVertices()[1]);
    }

    /** The quads the block renderer's model gives for the client's block at pos, over all its render types. */
    private static List<BakedQuad> quads(BlockPos pos) {
        var client = Minecraft.getInstance().level;
        BlockState state = client.getBlockState(pos);
        BakedModel model = model(state);
        // The model data is fetched from the client level so that state-dependent parts such as
        // brackets and casings are included.
        ModelData data = model.getModelData(client, pos, state, ModelData.EMPTY);
        List<BakedQuad> out = new java.util.ArrayList<>();
        for (RenderType layer : model.getRenderTypes(state, RandomSource.create(), data)) {
            out.addAll(model.getQuads(state, null, RandomSource.create(), data, layer));
        }
        return out;
    }
}
