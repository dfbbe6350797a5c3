/*
 * Loads the mod and checks that its startup wiring is complete: configs, every deferred register,
 * the block and capability counts, network payloads, the Lua APIs on a fresh computer, game-bus
 * listeners, the energy game rule, and client screens, colours, models and renderers. Most checks
 * read back what the loaded mod's recorded events and the recording event bus captured. The counts
 * are exact, so adding or removing a block, capability, API, colour handler, loader or renderer
 * means updating them.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.client.BracketedCableModel;
import net.garvivik.hexperipherals.client.HexPeripheralsClient;
import net.garvivik.hexperipherals.registry.HexAttachments;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.garvivik.hexperipherals.registry.HexCreativeTabs;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexConditionCodecs;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.registry.HexMenuTypes;
import net.garvivik.hexperipherals.registry.HexRecipeSerializers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.RecordingEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

class StartJobsTest extends ModTest {
    @Test
    void S1_loadRegistersEverything() {
        // load() constructs the mod and returns it, so registration events can be read back
        // through mod.event().
        ModLoader.LoadedMod mod = load();
        assertTrue(HexFeatures.SPEC.isLoaded() && HexPeripheralsConfig.SPEC.isLoaded());
        assertEquals(2, mod.container().getConfigs().size());
        for (DeferredRegister<?> register : List.of(HexBlocks.BLOCKS, HexItems.ITEMS, HexAttachments.ATTACHMENTS, HexBlockEntities.BLOCK_ENTITIES,
                HexCreativeTabs.CREATIVE_TABS, HexDataComponents.COMPONENTS, HexRecipeSerializers.SERIALIZERS, HexConditionCodecs.CONDITION_CODECS, HexMenuTypes.MENUS)) {
            // Every register entry has to resolve to a non-null object, and the holder id names
            // the entry that failed.
            register.getEntries().forEach(holder -> assertNotNull(holder.get(), holder.getId().toString()));
        }
        // 17 blocks are registered under the hexperipherals namespace.
        assertEquals(17, BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals("hexperipherals")).count());
        // 25 capability registrations target a hexperipherals block or entity, found by the ">
        // hexperipherals:" marker in their recorded string.
        assertEquals(25, mod.event(RegisterCapabilitiesEvent.class).registered().stream().filter(c -> c.contains("> hexperipherals:")).count());
        // Exactly these three payload paths are registered, no more and no fewer.
        assertEquals(Set.of("save_note", "sign_note", "enter_bios"),
                PayloadRegistrar.registered().keySet().stream().map(id -> id.getPath()).collect(Collectors.toSet()));

        // A bare computer with ID 1 at the origin; it is registered and turned on before its APIs
        // are read.
        ServerComputer computer = new ServerComputer(level, BlockPos.ZERO, ServerComputer.properties(1, ComputerFamily.NORMAL));
        computer.register();
        computer.turnOn();
        for (String api : List.of("hexsign", "hexboot", "hexhw")) {
            assertNotNull(computer.getAPI(api), api);
        }
        // Four API factories are registered in total with ComputerCraft.
        assertEquals(4, ComputerCraftAPI.getAPIFactories().size());
        assertNotNull(ComputerCraftAPI.getMedia(new ItemStack(HexItems.DISK_1.get())));

        List<String> game = ((RecordingEventBus) NeoForge.EVENT_BUS).registered();
        // These five listener classes are registered by class, which is why the expected string
        // starts with "class ".
        for (String c : List.of("world.CableWorldEvents", "world.ComputerWorldEvents", "world.NoteWorldEvents", "encase.CableEncasingEvents", "hardware.HardwareEvents")) {
            assertTrue(game.contains("class net.garvivik.hexperipherals." + c), c);
        }
        // The client class has to register a RightClickItem listener, which P1 relies on to open
        // the note editor.
        assertTrue(game.stream().anyMatch(s -> s.endsWith("RightClickItem <- " + HexPeripheralsClient.class.getName())));
        assertTrue(GameRules.keys().stream().anyMatch(key -> key.getId().equals("hexperipheralsRequireEnergy")));

        assertTrue(ModList.get().getModContainerById("hexperipherals").orElseThrow().extensionPoints().containsKey(IConfigScreenFactory.class));
        assertTrue(MenuScreens.getScreenFactory(HexMenuTypes.HARDWARE.get()).isPresent());
        // Three item colour handlers and two geometry loaders are expected.
        assertEquals(3, Minecraft.getInstance().getItemColors().registered().size());
        assertEquals(2, mod.event(ModelEvent.RegisterGeometryLoaders.class).loaders().size());
        // Baking has to swap in at least one BracketedCableModel.
        assertTrue(mod.event(ModelEvent.ModifyBakingResult.class).getModels().values().stream().anyMatch(m -> m instanceof BracketedCableModel));
        assertEquals(3, mod.event(EntityRenderersEvent.RegisterRenderers.class).blockEntityRenderers().size());
        // The high data cable uses the cutout render layer.
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(HexBlocks.HIGH_DATA_CABLE.get().defaultBlockState()));
    }
}
