/*
 * A client-only mod entry point that registers the mod's config screen and then subscribes
 * handlers to mod-bus setup and registration events, plus one game-bus handler. The handlers give
 * the high-data cable block a cutout layer and bind the hardware menu to HexHardwareScreen. They
 * also attach block entity renderers, tint turtle and disk items by dye colour, and register the
 * two JSON geometry loaders. After model baking, they replace each placed ComputerCraft cable
 * model with a BracketedCableModel wrapper.
 */
package net.garvivik.hexperipherals.client;

import dan200.computercraft.client.render.TurtleBlockEntityRenderer;

import java.util.List;

import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.registry.HexMenuTypes;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "hexperipherals", dist = Dist.CLIENT)
public final class HexPeripheralsClient {
    public HexPeripheralsClient(IEventBus modBus) {
        // Uses NeoForge's generic configuration screen for this mod when its container is found;
        // otherwise nothing is registered.
        ModList.get().getModContainerById("hexperipherals")
            .ifPresent(mod -> mod.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new));
        modBus.addListener(this::onClientSetup);
        modBus.addListener(this::registerMenus);
        modBus.addListener(this::registerRenderers);
        modBus.addListener(this::registerItemColours);
        modBus.addListener(this::registerGeometryLoaders);
        modBus.addListener(this::wrapCcCableModels);
        // NoteClient's handler goes on the game event bus, where in-game events fire, rather than
        // the mod bus used for the registrations above.
        NeoForge.EVENT_BUS.addListener(NoteClient::onUse);
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        // Setup runs in parallel across mods, so the layer map is changed inside enqueueWork,
        // which runs it later on the main thread. The cutout layer drops fully transparent pixels.
        event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(
            HexBlocks.HIGH_DATA_CABLE.get(), RenderType.cutout()));
    }

    private void registerMenus(RegisterMenuScreensEvent event) {
        event.register(HexMenuTypes.HARDWARE.get(), HexHardwareScreen::new);
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(HexBlockEntities.NETWORK_EXCHANGE.get(), NetworkExchangeRenderer::new);
        event.registerBlockEntityRenderer(HexBlockEntities.TRANSVERSAL_MODEM.get(), TransversalModemRenderer::new);
        // ComputerCraft's own turtle renderer is reused for this mod's turtle block entity type.
        event.registerBlockEntityRenderer(HexBlockEntities.TURTLE.get(), TurtleBlockEntityRenderer::new);
    }

    private void registerItemColours(RegisterColorHandlersEvent.Item event) {
        event.register(HexPeripheralsClient::turtleColour, HexItems.TURTLE.get(), HexItems.TURTLE_ADVANCED.get());
        event.register(HexPeripheralsClient::diskColour, HexItems.DISK_1.get());
    }

    /**
     * E.g. dye 0x3366CC gives 0xFF3366CC on layer 0; -1 already has its top byte set, so OR-ing it
     * changes nothing.
     */
    private static int turtleColour(ItemStack stack, int layer) {
        // Only layer 0 takes the dye colour, made opaque. An undyed stack gets -1, which leaves the
        // texture untinted, as do all other layers.
        return layer == 0 ? 0xFF000000 | DyedItemColor.getOrDefault(stack, -1) : -1;
    }

    /**
     * E.g. an undyed disk gives 0xFFF9FFFE on layer 1, and every other layer returns -1.
     */
    private static int diskColour(ItemStack stack, int layer) {
        // Only layer 1 is tinted, opaque, with 0xF9FFFE when the disk is undyed.
        return layer == 1 ? 0xFF000000 | DyedItemColor.getOrDefault(stack, 0xF9FFFE) : -1;
    }

    /**
     * Model JSON picks these loaders by naming one of these ids in its "loader" field.
     */
    private void registerGeometryLoaders(ModelEvent.RegisterGeometryLoaders event) {
        event.register(ResourceLocation.fromNamespaceAndPath("hexperipherals", "high_data_cable"), HighDataCableModel.Loader.INSTANCE);
        event.register(ResourceLocation.fromNamespaceAndPath("hexperipherals", "encased_cable"), EncasedCableModel.Loader.INSTANCE);
    }

    /**
     * Runs after baking, before the models are used. It loops over a snapshot of the entries so
     * replacing values cannot disturb iteration. It wraps every computercraft:cable variant except
     * "inventory", so the item model is left alone.
     */
    private void wrapCcCableModels(ModelEvent.ModifyBakingResult event) {
        var models = event.getModels();
        for (var entry : List.copyOf(models.entrySet())) {
            var key = entry.getKey();
            if ("computercraft".equals(key.id().getNamespace()) && "cable".equals(key.id().getPath())
                    && !"inventory".equals(key.variant())) {
                models.put(key, new BracketedCableModel(entry.getValue()));
            }
        }
    }
}
