/*
 * Checks feature-level behaviour with Create marked loaded. It covers a server config change
 * reaching a running computer, the energy game rule making network-exchange sends free, the
 * creative tab's contents with and without Create, dyeing disks by crafting, and the andesite
 * alloy plate's registration. Tests drive computers through LuaCalls and check returned Lua
 * values, stored FE and item stacks.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ServerComputer;
import net.garvivik.hexperipherals.HexGameRules;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.registry.AndesiteAlloyPlates;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexCreativeTabs;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.flag.FeatureFlags;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

class FeatureJobsTest extends ModTest {
    static {
        // This runs once when the class loads, so every test begins with Create present; F4 turns
        // it off for a moment and then back on.
        ModList.get().setLoaded("create", true);
    }

    @Test
    void F2_serverConfigApplies() throws Exception {
        BlockPos pos = new BlockPos(0, 64, 0);
        // Flag 3 is UPDATE_ALL: neighbours are updated and clients are told.
        level.setBlock(pos, HexBlocks.PC.get().defaultBlockState(), 3);
        HexComputerBlockEntity pc = (HexComputerBlockEntity) level.getBlockEntity(pos);
        // The CPU goes in the first hardware slot and RAM in the next one, which gives the PC
        // enough to boot.
        pc.hardware().setItem(0, new ItemStack(HexItems.CPU_1.get()));
        pc.hardware().setItem(1, new ItemStack(HexItems.RAM_1.get()));
        server.tick();
        ServerComputer computer = pc.createServerComputer();
        computer.turnOn();
        // The budget is changed after the computer is on, so a reload plus one tick must carry the
        // new value into the running computer's getCpu report.
        HexPeripheralsConfig.CPU_BUDGET_1.set(3.5);
        ModLoader.reloadConfigs();
        server.tick();
        assertEquals(3.5, ((Map<?, ?>) LuaCalls.api(computer, "hexhw", "getCpu")[0]).get("callBudget"));
    }

    @Test
    void F3_ruleOffMakesBillingFree() throws Exception {
        BlockPos pos = new BlockPos(0, 64, 0), far = pos.offset(3, 0, 0); // exchanges with their backs on four cables
        for (int x = 0; x < 4; x++) place(HexItems.HIGH_DATA_CABLE.get(), new BlockPos(x, 64, 1));
        place(HexItems.NETWORK_EXCHANGE.get(), pos);
        place(HexItems.NETWORK_EXCHANGE.get(), far);
        place(ModRegistry.Items.COMPUTER_NORMAL.get(), pos.above());
        tick(); // the CC computer becomes a hex PC (H13)
        ServerComputer computer = ((AbstractComputerBlockEntity) level.getBlockEntity(pos.above())).createServerComputer();
        computer.turnOn();
        tick(); // its tick attaches the exchange below it
        String peer = ((NetworkExchangeBlockEntity) level.getBlockEntity(far)).address();
        LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "commission", peer);
        IEnergyStorage fe = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        // 100 FE go into the exchange at pos; the send then costs 10 base plus 5 for distance,
        // which leaves 85.
        fe.receiveEnergy(100, false);
        LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "send", peer, 1, "x"); // 10 base + 5 blocks
        assertEquals(85, fe.getEnergyStored());
        // With the rule off, the second identical send draws nothing, so the store stays at 85.
        level.getGameRules().getRule(HexGameRules.REQUIRE_ENERGY).set(false, server);
        tick(); // refills the PC's call budget (H6)
        LuaCalls.peripheral(computer, ComputerSide.BOTTOM, "send", peer, 1, "x");
        assertEquals(85, fe.getEnergyStored());
    }

    @Test
    void F4_creativeTabContents() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(HexCreativeTabs.MAIN.getId());
        List<ItemStack> items = contents(tab);
        assertEquals(50, items.size()); // screwdriver, 12 Create-only, 9 parts, 16 disks, 8 machines, 4 feature items
        assertTrue(has(items, HexItems.CHIP.get()) && has(items, AndesiteAlloyPlates.item().orElseThrow()));
        assertTrue(has(items, HexItems.NETWORK_EXCHANGE.get()) && has(items, HexItems.PERSONAL_NOTE.get()));
        assertFalse(has(items, HexItems.SERVER_RACK.get()));
        // Each DyeColor gives one DISK_1 entry of its own, and no two entries share an RGB value.
        assertEquals(DyeColor.values().length, items.stream().filter(s -> s.is(HexItems.DISK_1.get()))
                .map(s -> s.get(DataComponents.DYED_COLOR).rgb()).distinct().count());
        // Create is switched off only to rebuild the tab and then switched back on, so later code
        // still sees it loaded.
        ModList.get().setLoaded("create", false);
        List<ItemStack> withoutCreate = contents(tab);
        ModList.get().setLoaded("create", true);
        // Exactly the 12 Create-only entries vanish; the chip is one of them.
        assertEquals(items.size() - 12, withoutCreate.size());
        assertFalse(has(withoutCreate, HexItems.CHIP.get()));
    }

    @Test
    void F5_diskDyeCrafting() {
        // The stack holds 3 disks, yet one crafting result is a single dyed disk.
        ItemStack disk = new ItemStack(HexItems.DISK_1.get(), 3);
        ItemStack crafted = craft(disk, new ItemStack(Items.BLUE_DYE));
        assertEquals(1, crafted.getCount());
        // getTextureDiffuseColor includes alpha, so masking with 0xFFFFFF keeps only the RGB bits
        // stored in DYED_COLOR.
        assertEquals(DyeColor.BLUE.getTextureDiffuseColor() & 0xFFFFFF, crafted.get(DataComponents.DYED_COLOR).rgb());
        // Dyeing a disk again in its own colour gives no result, and so does an extra ingredient
        // such as paper; a different dye does work.
        assertTrue(craft(crafted, new ItemStack(Items.BLUE_DYE)).isEmpty());
        assertTrue(craft(disk, new ItemStack(Items.BLUE_DYE), new ItemStack(Items.PAPER)).isEmpty());
        assertFalse(craft(crafted, new ItemStack(Items.WHITE_DYE)).isEmpty());
    }

    @Test
    void F6_plateRegisteredWithoutAnotherSheet() {
        // The plate item obtained through AndesiteAlloyPlates and the registry entry under its ID
        // are the same item.
        assertEquals(AndesiteAlloyPlates.item().orElseThrow(), BuiltInRegistries.ITEM.get(AndesiteAlloyPlates.ID));
    }

    private static List<ItemStack> contents(CreativeModeTab tab) {
        // The tab is built with default feature flags, operator items off and no registry lookup.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, null));
        // The list is copied so that a later rebuild of the same tab cannot change a list the
        // caller still holds.
        return List.copyOf(tab.getDisplayItems());
    }

    private static boolean has(List<ItemStack> items, net.minecraft.world.item.Item item) {
        // True if any stack in the list is of the given item, whatever its count or components.
        return items.stream().anyMatch(s -> s.is(item));
    }

}
