package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import com.simibubi.create.AllBlocks;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.peripheral.modem.wired.CableBlock;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.block.CableAttach;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.client.BracketedCableModel;
import net.garvivik.hexperipherals.menu.HexHardwareMenu;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.registry.HexMenuTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.network.IContainerFactory;

import org.junit.jupiter.api.Test;

class ClientJobsTest extends ModTest {
    static {
        ModList.get().setLoaded("create", true);
    }

    @Test
    void C1_hardwareScreen() {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, HexBlocks.PC.get().defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HexItems.SCREWDRIVER.get()));
        use(pos, Direction.UP);
        HexHardwareMenu menu = ((IContainerFactory<HexHardwareMenu>) HexMenuTypes.HARDWARE.get().constructor())
                .create(player.containerMenu.containerId, player.getInventory(), player.lastMenuData());
        Screen screen = (Screen) MenuScreens.getScreenFactory(HexMenuTypes.HARDWARE.get()).orElseThrow()
                .create(menu, player.getInventory(), Component.literal("PC"));
        Minecraft.getInstance().setScreen(screen);
        int left = (Minecraft.getInstance().guiWidth - menu.layout().family().width()) / 2;
        int top = (Minecraft.getInstance().guiHeight - menu.layout().family().height()) / 2;
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, left + menu.slots.get(0).x + 4, top + menu.slots.get(0).y + 4, 0);
        List<GuiGraphics.Call> blits = graphics.calls("blit");
        assertEquals(ResourceLocation.fromNamespaceAndPath("hexperipherals", menu.layout().family().texturePath()), blits.get(0).args().get(0));
        assertEquals(1 + menu.layout().slots().size(), blits.size());
        assertEquals("gui.hexperipherals.slot.cpu", graphics.calls("tooltip").get(0).args().get(0));
    }

    @Test
    void C2_geometryLoadersAndCableWrap() throws Exception {
        BakedModel cable = bake("high_data_cable");
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState(), 3);
        int alone = quads(cable, pos).size();
        BlockPos floor = pos.west().west();
        level.setBlock(floor, HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState().setValue(HighDataCableBlock.ATTACH, CableAttach.DOWN), 3);
        assertEquals(List.of(0.25f, 0f), List.of(lowestY(quads(cable, pos)), lowestY(quads(cable, floor))));
        level.setBlock(pos.east(), HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState(), 3);
        int linked = quads(cable, pos).size();
        assertTrue(linked > alone && alone > 0, alone + " " + linked);
        BakedQuad bracketQuad = bracketModelWithOneQuad();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.METAL_BRACKET));
        use(pos, Direction.UP);
        List<BakedQuad> bracketed = quads(cable, pos);
        assertEquals(bracketQuad, bracketed.get(bracketed.size() - 1));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.BRASS_CASING));
        use(pos.east(), Direction.UP);
        List<BakedQuad> encased = quads(bake("encased_high_data_cable"), pos.east());
        assertEquals(60, encased.size());
        assertEquals(ResourceLocation.parse("create:block/brass_casing"), encased.get(0).getSprite().contents().name());

        BlockPos cc = pos.south().south();
        level.setBlock(cc, ModRegistry.Blocks.CABLE.get().defaultBlockState().setValue(CableBlock.CABLE, true), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.METAL_BRACKET));
        use(cc, Direction.UP);
        BakedModel wrapped = Minecraft.getInstance().getBlockRenderer().getBlockModel(level.getBlockState(cc));
        assertInstanceOf(BracketedCableModel.class, wrapped);
        assertTrue(quads(wrapped, cc).contains(bracketQuad));
    }

    @Test
    void C3_itemColours() {
        var colours = Minecraft.getInstance().getItemColors();
        ItemStack disk = new ItemStack(HexItems.DISK_1.get());
        assertEquals(0xF9FFFE, colours.getColor(disk, 1));
        disk.set(DataComponents.DYED_COLOR, new DyedItemColor(0x3C44AA, true));
        ItemStack turtle = new ItemStack(HexItems.TURTLE_ADVANCED.get());
        turtle.set(DataComponents.DYED_COLOR, new DyedItemColor(0x123456, true));
        assertEquals(List.of(-1, 0x3C44AA), List.of(colours.getColor(disk, 0), colours.getColor(disk, 1) & 0xFFFFFF));
        assertEquals(List.of(0x123456, -1), List.of(colours.getColor(turtle, 0) & 0xFFFFFF, colours.getColor(turtle, 1)));
    }

    @Test
    void C4_configScreen() {
        var container = ModList.get().getModContainerById("hexperipherals").orElseThrow();
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        Minecraft.getInstance().setScreen(screen);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        assertEquals(List.of("hexperipherals-common.toml", "hexperipherals-server.toml"),
                graphics.calls("text").stream().map(c -> c.args().get(0)).filter(t -> t.toString().endsWith(".toml")).toList());
    }

    private static BakedModel bake(String name) throws Exception {
        try (Reader json = new InputStreamReader(ClientJobsTest.class.getResourceAsStream("/assets/hexperipherals/models/block/" + name + ".json"))) {
            return BlockModel.fromStream(json).bake(null, Material::sprite, BlockModelRotation.X0_Y0);
        }
    }

    private static float lowestY(List<BakedQuad> quads) {
        return Float.intBitsToFloat(quads.get(0).getVertices()[1]);
    }

    private List<BakedQuad> quads(BakedModel model, BlockPos pos) {
        var state = level.getBlockState(pos);
        ModelData data = model.getModelData(level, pos, state, ModelData.EMPTY);
        List<BakedQuad> out = new java.util.ArrayList<>();
        for (RenderType layer : model.getRenderTypes(state, RandomSource.create(), data)) {
            out.addAll(model.getQuads(state, null, RandomSource.create(), data, layer));
        }
        return out;
    }

    /** The bracket's baked model as the block renderer holds it: one cutout quad. */
    private static BakedQuad bracketModelWithOneQuad() {
        var models = Minecraft.getInstance().getBlockRenderer().models;
        BakedQuad quad = new BakedQuad(new int[32], -1, Direction.UP, null, true);
        for (var state : AllBlocks.METAL_BRACKET.getStateDefinition().getPossibleStates()) {
            BakedModel plain = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
            models.put(state, new net.neoforged.neoforge.client.model.IDynamicBakedModel() {
                public List<BakedQuad> getQuads(net.minecraft.world.level.block.state.BlockState s, Direction side, RandomSource r, ModelData d, RenderType t) {
                    return side == null ? List.of(quad) : List.of();
                }
                public boolean useAmbientOcclusion() { return true; }
                public boolean isGui3d() { return true; }
                public boolean usesBlockLight() { return true; }
                public boolean isCustomRenderer() { return false; }
                public net.minecraft.client.renderer.texture.TextureAtlasSprite getParticleIcon() { return plain.getParticleIcon(); }
                public net.minecraft.client.renderer.block.model.ItemOverrides getOverrides() { return plain.getOverrides(); }
            });
        }
        return quad;
    }
}
