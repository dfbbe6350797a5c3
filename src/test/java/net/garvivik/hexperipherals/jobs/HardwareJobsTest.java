/*
 * Checks the hardware layer added to computers. Booting needs a CPU and RAM, and the screwdriver
 * opens a hardware menu for blocks and for held items, with server and client agreeing on the
 * layout. The hexhw Lua API reports the parts, HDD items become mounts backed by one folder per
 * id, peripheral calls are limited by a call budget and a component limit, and the CPU sets the
 * executor timeslice. Tests place blocks at POS, fill hardware slots directly, and boot through
 * createServerComputer and turnOn or through player use.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import java.util.List;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.hardware.SlotKind;
import net.garvivik.hexperipherals.hardware.SlotLayout;
import net.garvivik.hexperipherals.menu.HexHardwareMenu;
import net.garvivik.hexperipherals.registry.HexMenuTypes;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.core.computer.ComputerExecutor;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ServerContext;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import net.garvivik.hexperipherals.hardware.HardwareSettings;
import net.garvivik.hexperipherals.hardware.PartKind;
import net.garvivik.hexperipherals.hardware.PartTier;
import net.garvivik.hexperipherals.item.HexHddItem;
import org.junit.jupiter.api.Test;

class HardwareJobsTest extends ModTest {
    static {
        try { // SERVER config: one component per T1/T2 CPU, so a second peripheral is one too many (H6)
            // Writes a server default config into the game directory; the directory is created
            // first because Files.writeString does not create parent folders.
            Files.createDirectories(GAME_DIR.resolve("defaultconfigs"));
            Files.writeString(GAME_DIR.resolve("defaultconfigs/hexperipherals-server.toml"), "[hardware]\ncpuComponents1 = 1\ncpuComponents2 = 1\n");
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown unchecked, because a static initialiser cannot
            // throw checked exceptions.
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static final BlockPos POS = new BlockPos(1, 0, 0);

    private HexComputerBlockEntity place(Block block) {
        // Flag 3 notifies neighbours and clients; the cast fails if the block's entity is not a
        // HexComputerBlockEntity.
        level.setBlock(POS, block.defaultBlockState(), 3);
        return (HexComputerBlockEntity) level.getBlockEntity(POS);
    }

    @Test
    void H1_bootNeedsCpuAndRam() {
        for (Block block : List.of(HexBlocks.PC.get(), HexBlocks.PC_ADVANCED.get(), HexBlocks.SERVER.get(),
                HexBlocks.SERVER_ADVANCED.get(), HexBlocks.MAINFRAME.get(), HexBlocks.MAINFRAME_ADVANCED.get(),
                HexBlocks.ROUTER.get(), HexBlocks.ROUTER_ADVANCED.get())) {
            HexComputerBlockEntity be = place(block);
            // The message count is taken before the click, so index `before` is the message this
            // click added.
            int before = player.displayedMessages().size();
            use(POS, Direction.UP);
            ServerComputer computer = be.getServerComputer();
            assertFalse(computer.isOn(), block.toString());
            assertEquals("gui.hexperipherals.hardware.need_screwdriver", player.displayedMessages().get(before).message().getString());
            assertTrue(player.displayedMessages().get(before).actionBar());
            // RAM goes at cpuSlots(), the first slot after the CPU slots, so the same code suits
            // every chassis in the list.
            be.hardware().setItem(0, new ItemStack(HexItems.CPU_1.get()));
            be.hardware().setItem(be.layout().cpuSlots(), new ItemStack(HexItems.RAM_1.get()));
            player.closeContainer();
            use(POS, Direction.UP);
            assertTrue(computer.isOn(), block.toString());
            // Once the parts are present, use boots the machine and opens the plain computer menu
            // rather than the hardware one.
            assertInstanceOf(ComputerMenuWithoutInventory.class, player.containerMenu);
            // POS is cleared so that the next block in the list is placed fresh.
            level.removeBlock(POS, false);
        }
    }

    /** The menu the server opened, and the one the client opened from the bytes the server wrote. */
    private HexHardwareMenu[] openedMenus() {
        HexHardwareMenu server = (HexHardwareMenu) player.containerMenu;
        assertSame(HexMenuTypes.HARDWARE.get(), server.getType());
        // This client tick handles the open-screen packet; without it the client player still
        // holds its previous menu.
        Minecraft.getInstance().tick();
        return new HexHardwareMenu[] {server, (HexHardwareMenu) Minecraft.getInstance().player.containerMenu};
    }

    @Test
    void H2_screwdriverOpensBlockHardware() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HexItems.SCREWDRIVER.get()));
        for (Block block : List.of(HexBlocks.TURTLE.get(), HexBlocks.SERVER_RACK_ADVANCED.get(), HexBlocks.ROUTER.get())) {
            level.setBlock(POS, block.defaultBlockState(), 3);
            use(POS, Direction.UP);
            HexHardwareMenu[] menus = openedMenus();
            // The layout is read from whichever block entity type was placed; any other type
            // yields null and the assertions fail.
            SlotLayout expected = switch (level.getBlockEntity(POS)) {
                case HexTurtleBlockEntity t -> t.layout();
                case HexServerRackBlockEntity r -> r.layout();
                case HexComputerBlockEntity c -> c.layout();
                default -> null;
            };
            assertEquals(expected, menus[0].layout());
            assertEquals(expected, menus[1].layout());
            // Slot 0 accepts a rack server where it is a rack bay and a CPU_2 otherwise; RAM never
            // fits there on these three blocks.
            assertTrue(menus[0].getSlot(0).mayPlace(new ItemStack(expected.kindAt(0) == SlotKind.RACK_BAY ? HexItems.RACK_SERVER.get() : HexItems.CPU_2.get())));
            assertFalse(menus[0].getSlot(0).mayPlace(new ItemStack(HexItems.RAM_1.get())));
        }
        // The router takes no HDD anywhere; a PC does, and its profile follows the menu.
        assertFalse(player.containerMenu.slots.subList(0, 2).stream().anyMatch(s -> s.mayPlace(new ItemStack(HexItems.HDD_1.get()))));
        // A PC replaces the router at POS; RAM and an HDD go in first, while the CPU slot stays
        // empty for the menu test below.
        HexComputerBlockEntity pc = place(HexBlocks.PC.get());
        pc.hardware().setItem(1, new ItemStack(HexItems.RAM_1.get()));
        pc.hardware().setItem(3, new ItemStack(HexItems.HDD_2.get()));
        tick(); // the client copy gets the parts, with the id the server gave the HDD
        var copy = (HexComputerBlockEntity) Minecraft.getInstance().level.getBlockEntity(POS);
        // The HDD id comes through the client sync unchanged.
        assertEquals(HexHddItem.idOf(pc.hardware().getItem(3)), HexHddItem.idOf(copy.hardware().getItem(3)));
        player.getInventory().setItem(2, new ItemStack(HexItems.CPU_1.get()));
        use(POS, Direction.UP);
        HexHardwareMenu menu = openedMenus()[0];
        // The hotbar is the last 9 menu slots, so size - 9 is hotbar slot 0 and size - 7 is hotbar
        // slot 2; shift-clicking sends that CPU into the PC's CPU slot.
        menu.clicked(menu.slots.size() - 7, 0, ClickType.QUICK_MOVE, player); // hotbar slot 2
        assertTrue(pc.hardware().getItem(0).is(HexItems.CPU_1.get()));
        // The profile counts the HDD in slot 3.
        assertEquals(1, pc.access().profile().hddCount());
        ServerComputer computer = pc.createServerComputer();
        computer.turnOn();
        // Shift-clicking slot 0 moves the CPU back to the inventory; without it the PC cannot
        // boot, and the running computer is switched off.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, player);
        assertFalse(pc.canBoot());
        assertFalse(computer.isOn());
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(HexItems.CPU_1.get())));
    }

    @Test
    void H3_screwdriverOpensItemHardware() {
        for (var item : List.of(HexItems.TABLET, HexItems.PHONE_ADVANCED, HexItems.RACK_SERVER, HexItems.RACK_DRIVE_STORE)) {
            ItemStack device = new ItemStack(item.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, device);
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(HexItems.SCREWDRIVER.get()));
            // The device is in the main hand and the screwdriver in the off hand; using the main
            // hand opens the hardware menu for that stack.
            useItem(InteractionHand.MAIN_HAND);
            HexHardwareMenu[] menus = openedMenus();
            assertEquals(HexHardwareMenu.layoutFor(device), menus[1].layout());
            // An HDD for a layout whose first slot takes drives, and a CPU for any other.
            Item part = menus[0].layout().kindAt(0) == SlotKind.HDD ? HexItems.HDD_1.get() : HexItems.CPU_1.get();
            menus[0].setCarried(new ItemStack(part));
            // A PICKUP click with a carried part puts it into slot 0, which writes it at once into
            // the device stack's CONTAINER component.
            menus[0].clicked(0, 0, ClickType.PICKUP, player);
            assertEquals(part, device.get(DataComponents.CONTAINER).getStackInSlot(0).getItem());
            tick();
            // After a tick the client's menu shows the same part in slot 0.
            assertEquals(part, menus[1].getSlot(0).getItem().getItem());
        }
    }

    private HexComputerBlockEntity bootable(Block block, Item cpu) {
        HexComputerBlockEntity be = place(block);
        be.hardware().setItem(0, new ItemStack(cpu));
        // RAM_2 goes in the first slot after the CPU slots, and the computer is switched on before
        // the method returns.
        be.hardware().setItem(be.layout().cpuSlots(), new ItemStack(HexItems.RAM_2.get()));
        be.createServerComputer().turnOn();
        return be;
    }

    @Test
    void H4_hexhwReportsHardware() throws Exception {
        HexComputerBlockEntity be = bootable(HexBlocks.PC_ADVANCED.get(), HexItems.CPU_2.get());
        // The HDD_3 goes in the last hardware slot.
        be.hardware().setItem(be.layout().size() - 1, new ItemStack(HexItems.HDD_3.get()));
        ServerComputer computer = be.getServerComputer();
        assertEquals(true, LuaCalls.api(computer, "hexhw", "present")[0]);
        // With one CPU_2, getCpu reports count 1 and maxTier 2, and components is 1 because of the
        // config written in the static block.
        assertEquals(Map.of("count", 1, "maxTier", 2, "callBudget", 1.0, "timeslice", 0.5, "components", 1),
                LuaCalls.api(computer, "hexhw", "getCpu")[0]);
        // Memory and storage totals come from HardwareSettings for RAM_2 and HDD_3, so they follow
        // its values.
        assertEquals(Map.of("total", HardwareSettings.bytesFor(PartKind.RAM, PartTier.T2), "used", 0), LuaCalls.api(computer, "hexhw", "getMemory")[0]);
        assertEquals(Map.of("drives", 1, "bytes", HardwareSettings.bytesFor(PartKind.HDD, PartTier.T3)), LuaCalls.api(computer, "hexhw", "getStorage")[0]);
        assertEquals(Map.of("remaining", 1.0, "maximum", 1.0), LuaCalls.api(computer, "hexhw", "getCallBudget")[0]);
        assertEquals(Map.of("used", 0, "max", 1), LuaCalls.api(computer, "hexhw", "getComponents")[0]);
        assertEquals(Map.of("kind", "pc", "tier", "advanced", "canBoot", true), LuaCalls.api(computer, "hexhw", "getChassis")[0]);

        BlockPos ccPos = new BlockPos(4, 0, 0);
        level.setBlock(ccPos, ModRegistry.Blocks.COMPUTER_NORMAL.get().defaultBlockState(), 3);
        var cc = (AbstractComputerBlockEntity) level.getBlockEntity(ccPos);
        cc.setComputerID(900); // HardwareRegistry outlives a world: earlier tests bound the low ids
        ServerComputer plain = cc.createServerComputer();
        plain.turnOn();
        // A plain ComputerCraft computer reports present as false, and getChassis raises a Lua
        // error.
        assertEquals(false, LuaCalls.api(plain, "hexhw", "present")[0]);
        assertEquals("no hex hardware", assertThrows(LuaException.class, () -> LuaCalls.api(plain, "hexhw", "getChassis")).getMessage());
    }

    @Test
    void H5_hddsMountedAndRoot() throws Exception {
        HexComputerBlockEntity be = place(HexBlocks.SERVER.get());
        // On SERVER the last two slots take HDDs.
        int hdd = be.layout().size() - 2;
        be.hardware().setItem(hdd, new ItemStack(HexItems.HDD_1.get()));
        be.hardware().setItem(hdd + 1, new ItemStack(HexItems.HDD_2.get()));
        be.hardware().setItem(0, new ItemStack(HexItems.CPU_1.get()));
        be.hardware().setItem(1, new ItemStack(HexItems.RAM_1.get()));
        int first = HexHddItem.idOf(be.hardware().getItem(hdd)), second = HexHddItem.idOf(be.hardware().getItem(hdd + 1));
        // Each HDD gets its own id once it is in a slot.
        assertNotEquals(first, second);
        ServerComputer computer = be.createServerComputer();
        computer.turnOn();
        var fs = computer.getFileSystem();
        // The first HDD is the root and is also mounted as "hdd", and the second HDD is mounted as
        // "hdd2".
        assertSame(fs.mounts().get(""), fs.mounts().get("hdd"));
        fs.openForWrite("startup.lua").close();
        fs.openForWrite("hdd2/data.txt").close();
        Path storage = ServerContext.get(server).storageDir();
        // Files written through the mounts land in each drive's own folder under the server's
        // storage directory.
        assertTrue(Files.exists(HexHddItem.folder(storage, first).resolve("startup.lua")));
        assertTrue(Files.exists(HexHddItem.folder(storage, second).resolve("data.txt")));
    }

    @Test
    void H6_peripheralCallsMetered() throws Exception {
        HexComputerBlockEntity be = bootable(HexBlocks.PC.get(), HexItems.CPU_1.get());
        ServerComputer computer = be.getServerComputer();
        // A second PC above becomes the peripheral on TOP; the server tick lets it attach.
        level.setBlock(POS.above(), HexBlocks.PC.get().defaultBlockState(), 3);
        server.tick();
        int neighbour = ((AbstractComputerBlockEntity) level.getBlockEntity(POS.above())).getComputerID();
        assertEquals(neighbour, LuaCalls.peripheral(computer, ComputerSide.TOP, "getID")[0]);
        // After one call, 0.25 of the budget is left.
        assertEquals(0.25, ((Map<?, ?>) LuaCalls.api(computer, "hexhw", "getCallBudget")[0]).get("remaining"));
        LuaCalls.peripheral(computer, ComputerSide.TOP, "getID");
        // With the budget spent, a further call does not fail; it returns a result with a callback
        // that waits.
        MethodResult waiting = LuaCalls.invokePeripheral(computer.getAccess(ComputerSide.TOP), computer.getPeripheral(ComputerSide.TOP), "getID");
        assertNotNull(waiting.getCallback());
        // The wait queues its own event, so the filter it waits on is already the last queued
        // event.
        assertEquals(waiting.getFilter(), computer.getComputer().queuedEvents().getLast()[0]); // the wait wakes itself
        server.tick();
        // After the server tick the waiting call completes with the neighbour's id.
        assertEquals(neighbour, LuaCalls.unwrap(waiting)[0]);

        // A PC below adds a second component, and with the limit at 1 any peripheral call throws.
        level.setBlock(POS.below(), HexBlocks.PC.get().defaultBlockState(), 3);
        server.tick();
        assertEquals("too many components", assertThrows(LuaException.class, () -> LuaCalls.peripheral(computer, ComputerSide.TOP, "getID")).getMessage());
    }

    @Test
    void H7_timesliceScaledByCpu() {
        HexComputerBlockEntity be = bootable(HexBlocks.PC.get(), HexItems.CPU_1.get());
        server.tick();
        // A CPU_1 machine gets a quarter of ComputerExecutor's default timeslice.
        assertEquals(ComputerExecutor.TIMESLICE / 4, be.getServerComputer().getComputer().getExecutor().getTimeout().timeslice());
        BlockPos ccPos = new BlockPos(4, 0, 0);
        level.setBlock(ccPos, ModRegistry.Blocks.COMPUTER_NORMAL.get().defaultBlockState(), 3);
        var cc = (AbstractComputerBlockEntity) level.getBlockEntity(ccPos);
        // Id 901 keeps this computer apart from ids already bound, including 900 used in H4.
        cc.setComputerID(901);
        ServerComputer plain = cc.createServerComputer();
        plain.turnOn();
        server.tick();
        // A plain ComputerCraft computer keeps the full default timeslice.
        assertEquals(ComputerExecutor.TIMESLICE, plain.getComputer().getExecutor().getTimeout().timeslice());
    }
}
