/*
 * Runs the mod with two features switched off and with another mod's andesite sheet registered
 * first. The class initialiser writes the COMMON config and posts that item's registration before
 * any test here runs. The tests then check that the switched-off features leave no API, recipe or
 * creative-tab entry behind, and that a peripheral made before a feature goes off fails once the
 * config reloads. They also check that the mod's own andesite plate is not registered.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.registry.AndesiteAlloyPlates;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexCreativeTabs;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.flag.FeatureFlags;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

/** A start with two features off in the COMMON config file and another mod's andesite sheet registered first. */
class AlteredLoadJobsTest extends ModTest {
    static {
        try {
            // The config directory may not exist yet in the test game directory.
            Files.createDirectories(GAME_DIR.resolve("config"));
            // Only the bios and notes switches are set; every other feature keeps its default.
            Files.writeString(GAME_DIR.resolve("config/hexperipherals-common.toml"), "[features]\nbios = false\nnotes = false\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A separate bus stands in for the other mod. Posting a RegisterEvent on it puts
        // createdeco:andesite_sheet into the shared item registry.
        IEventBus otherModBus = BusBuilder.builder().build();
        DeferredRegister.Items other = DeferredRegister.createItems("createdeco");
        other.registerSimpleItem("andesite_sheet");
        other.register(otherModBus);
        otherModBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
    }

    @Test
    void F1_featureSwitchesOff() {
        ServerComputer computer = new ServerComputer(level, BlockPos.ZERO, ServerComputer.properties(1, ComputerFamily.NORMAL));
        computer.register();
        computer.turnOn();
        // Neither the hexboot nor the hexsign API is installed on the computer.
        assertNull(computer.getAPI("hexboot"));
        assertNull(computer.getAPI("hexsign"));
        RecipeManager recipes = server.getRecipeManager();
        // Removal is per recipe: the note recipe is gone while the disk dye recipe stays.
        assertTrue(recipes.byKey(id("note_dye")).isEmpty() && recipes.byKey(id("disk_dye")).isPresent());

        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, HexBlocks.NETWORK_EXCHANGE.get().defaultBlockState(), 3);
        // The peripheral is fetched while network exchange is still on. Turning the feature off
        // and reloading the configs then makes calls on that same object fail with "disabled".
        Object exchange = level.getCapability(PeripheralCapability.get(), pos, null);
        HexFeatures.NETWORK_EXCHANGE.set(false);
        ModLoader.reloadConfigs();
        assertEquals("disabled", assertThrows(Exception.class, () -> LuaCalls.call(exchange, null, "getEnergy")).getMessage());
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(HexCreativeTabs.MAIN.getId());
        // The tab's contents are rebuilt so that the current feature switches decide what it
        // shows.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, null));
        assertFalse(tab.getDisplayItems().stream().anyMatch(s -> s.is(HexItems.NETWORK_EXCHANGE.get()) || s.is(HexItems.PERSONAL_NOTE.get())));
        // Items of features still on remain in the tab.
        assertTrue(tab.getDisplayItems().stream().anyMatch(s -> s.is(HexItems.TRANSVERSAL_MODEM.get())));
    }

    @Test
    void F6_noPlateAfterAnotherModsSheet() {
        // The plate is neither offered nor registered because another mod's andesite sheet was
        // already present.
        assertTrue(AndesiteAlloyPlates.item().isEmpty());
        assertFalse(BuiltInRegistries.ITEM.containsKey(AndesiteAlloyPlates.ID));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("hexperipherals", path);
    }
}
