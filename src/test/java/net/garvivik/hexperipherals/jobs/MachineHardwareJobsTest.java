/*
 * Integration tests, run on the ModTest harness's player, level and server, check four things
 * about machines. They boot only once CPU and RAM parts are installed, showing a screwdriver hint
 * otherwise. Hardware is bound to turtles, server rack modules and tablets. ComputerCraft
 * floppies, computers and turtles are turned into this mod's disks, PC and turtles while keeping
 * their ids and files. Installed hardware survives a restart and a break-and-replace. Each test
 * builds its setup with the place and put helpers, drives it through player interactions and
 * server ticks, then reads the resulting block entities, items and files.
 */
package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.pocket.items.PocketComputerItem;
import net.garvivik.hexperipherals.lua.ComputerFiles;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.media.IMedia;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.peripheral.diskdrive.DiskDriveBlockEntity;
import dan200.computercraft.shared.util.NonNegativeId;

import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ServerContext;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.nio.file.StandardOpenOption;
import java.util.Set;
import java.util.function.Supplier;

import net.garvivik.hexperipherals.HexPeripheralsConfig;

import net.garvivik.hexperipherals.ModTest;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.garvivik.hexperipherals.hardware.HardwareComponents;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.hardware.HardwareInventories;
import net.garvivik.hexperipherals.item.HexHddItem;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.hardware.ItemStackContainer;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexDataComponents;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class MachineHardwareJobsTest extends ModTest {

    /**
     * Puts the block two blocks east of the player with flag 3, Minecraft's usual
     * update-neighbours-and-notify-clients combination. It returns the position so the caller can
     * fetch the block entity created there.
     */
    private BlockPos place(Supplier<? extends Block> block) {
        BlockPos pos = player.blockPosition().east().east();
        level.setBlock(pos, block.get().defaultBlockState(), 3);
        return pos;
    }

    /**
     * Fills slots 0, 1, 2… in argument order with one fresh stack per part, so CPU_1, RAM_1 puts
     * the CPU in slot 0 and the RAM in slot 1. Slots past parts.length are left as they were.
     */
    private static void put(Container c, Supplier<? extends Item>... parts) {
        for (int i = 0; i < parts.length; i++) c.setItem(i, new ItemStack(parts[i].get()));
    }

    /**
     * True only when the most recent displayed message mentions "screwdriver". An empty message
     * list gives false, which is why tests clear the list before a use that must not hint.
     */
    private boolean hinted() {
        return !player.displayedMessages().isEmpty()
                && player.displayedMessages().getLast().message().getString().contains("screwdriver");
    }

    @Test
    void H8_hexTurtleBootsOnlyWithHardware() {
        BlockPos pos = place(HexBlocks.TURTLE);
        HexTurtleBlockEntity turtle = (HexTurtleBlockEntity) level.getBlockEntity(pos);
        use(pos, Direction.UP);
        assertTrue(hinted());
        assertFalse(turtle.getServerComputer().isOn());
        put(turtle.hardware(), HexItems.CPU_1, HexItems.RAM_1);
        // Without clearing, the hint from the first use would still be the last message and
        // hinted() would stay true.
        player.displayedMessages().clear();
        use(pos, Direction.UP);
        assertFalse(hinted());
        assertTrue(turtle.getServerComputer().isOn());
        assertInstanceOf(ComputerMenuWithoutInventory.class, player.containerMenu);
    }

    @Test
    void H9_serverRack() {
        BlockPos pos = place(HexBlocks.SERVER_RACK);
        HexServerRackBlockEntity rack = (HexServerRackBlockEntity) level.getBlockEntity(pos);
        ItemStack module = new ItemStack(HexItems.RACK_SERVER.get());
        // The two-slot ItemStackContainer wraps the module stack itself, so the CPU and RAM end up
        // inside that stack before it is put in bay 1.
        put(new ItemStackContainer(module, 2), HexItems.CPU_1, HexItems.RAM_1);
        // Bay 0 gets a bare module with no parts, to show that it is passed over.
        rack.bays().setItem(0, new ItemStack(HexItems.RACK_SERVER.get()));
        rack.bays().setItem(1, module);
        use(pos, Direction.UP);
        // The bare module in bay 0 is never given a computer id; only the equipped module in bay 1
        // is bound to the opened computer.
        assertNull(rack.bays().getItem(0).get(HexDataComponents.COMPUTER_ID.get()));
        assertInstanceOf(ComputerMenuWithoutInventory.class, player.containerMenu);
        ServerComputer computer = ((ComputerMenuWithoutInventory) player.containerMenu).getComputer();
        assertEquals(rack.bays().getItem(1).get(HexDataComponents.COMPUTER_ID.get()), computer.getID());
        assertTrue(computer.isOn());
        // A tick with the parts still present must leave the computer running.
        server.tick();
        assertTrue(computer.isOn());
        // Emptying slot 0 of the module's own stack pulls out its CPU; the next tick must then
        // switch the computer off.
        new ItemStackContainer(rack.bays().getItem(1), 2).setItem(0, ItemStack.EMPTY);
        server.tick();
        assertFalse(computer.isOn());
        // Breaking with drops spills the rack and both modules, compared in the order the item
        // entities appear.
        level.destroyBlock(pos, true);
        List<Item> drops = level.entities().stream().map(e -> ((ItemEntity) e).getItem().getItem()).toList();
        assertEquals(List.of(HexItems.SERVER_RACK.get(), HexItems.RACK_SERVER.get(), HexItems.RACK_SERVER.get()), drops);
    }

    @Test
    void H10_pocketBindsHardware() throws Exception {
        ItemStack tablet = new ItemStack(HexItems.TABLET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tablet);
        // The bare tablet still opens its computer menu but shows the screwdriver hint.
        useItem(InteractionHand.MAIN_HAND);
        assertTrue(hinted());
        ServerComputer computer = ((ComputerMenuWithoutInventory) player.containerMenu).getComputer();
        assertNotNull(computer.getComponent(HardwareComponents.HARDWARE)); // given when the pocket's computer is made
        server.tick();
        assertFalse(computer.isOn());
        player.displayedMessages().clear();
        // Parts go straight into the stack held in the main hand, the same object the player uses
        // next.
        put(new ItemStackContainer(tablet, 2), HexItems.CPU_1, HexItems.RAM_1);
        useItem(InteractionHand.MAIN_HAND);
        assertFalse(hinted());
        server.tick();
        assertTrue(computer.isOn());
        // The hexhw Lua API's getChassis returns a table whose "kind" entry is "tablet" for this
        // chassis.
        assertEquals("tablet", ((Map<?, ?>) LuaCalls.api(computer, "hexhw", "getChassis")[0]).get("kind"));

        // An ordinary pocket computer keeps ComputerCraft's storage: its root saves a file.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new PocketComputerItem(new Item.Properties(), ComputerFamily.NORMAL)));
        useItem(InteractionHand.OFF_HAND);
        // No assertion follows: the test passes as long as writing startup.lua to the pocket
        // computer's file system does not throw.
        ComputerFiles.write(((ComputerMenuWithoutInventory) player.containerMenu).getComputer().getSystem(), "startup.lua", "print('hi')");
    }

    private static ItemStack floppy(int id) {
        // A ComputerCraft floppy carrying the given disk id in its DISK_ID component.
        ItemStack floppy = new ItemStack(ModRegistry.Items.DISK.get());
        floppy.set(ModRegistry.DataComponents.DISK_ID.get(), new NonNegativeId(id));
        return floppy;
    }

    /**
     * A converted disk must be this mod's DISK_1 item and must keep the floppy's disk id.
     */
    private static void assertHexDisk(int id, ItemStack stack) {
        assertTrue(stack.is(HexItems.DISK_1.get()));
        assertEquals(id, stack.get(ModRegistry.DataComponents.DISK_ID.get()).id());
    }

    @Test
    void H11_floppyBecomesHexDisk() throws Exception {
        // Where ComputerCraft keeps floppy 1's files.
        Path files = ServerContext.get(server).storageDir().resolve("disk/1");
        // The file exists before the floppy is inserted, so finding it later shows that the
        // converted disk still reads floppy 1's storage.
        Files.createDirectories(files);
        Files.writeString(files.resolve("notes.txt"), "kept");
        BlockPos pos = place(ModRegistry.Blocks.DISK_DRIVE);
        DiskDriveBlockEntity drive = (DiskDriveBlockEntity) level.getBlockEntity(pos);
        use(pos, Direction.UP); // the drive's menu: the player puts what they carry into its slot
        AbstractContainerMenu menu = player.containerMenu;
        // Clicking a carried HDD onto slot 0 must be refused, leaving the drive empty.
        menu.setCarried(new ItemStack(HexItems.HDD_1.get()));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(drive.isEmpty());
        menu.setCarried(floppy(1));
        // The floppy clicked in must come out of the slot as a hex disk with id 1.
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertHexDisk(1, drive.getItem(0));
        assertTrue(ComputerCraftAPI.getMedia(drive.getItem(0)).createDataMount(drive.getItem(0), level).exists("notes.txt"));

        // Three more floppies cover other places a floppy can sit: an inventory slot (id 2), the
        // menu's carried stack (id 3) and a dropped item (id 4).
        player.getInventory().setItem(5, floppy(2));
        player.containerMenu.setCarried(floppy(3));
        // One tick converts the inventory slot and the carried stack; the dropped floppy is
        // checked straight from drop's returned entity.
        server.tick();
        assertHexDisk(2, player.getInventory().getItem(5));
        assertHexDisk(3, player.containerMenu.getCarried());
        assertHexDisk(4, player.drop(floppy(4), false).getItem());
    }

    @Test
    void H12_hexDiskMedia() throws Exception {
        ItemStack disk = new ItemStack(HexItems.DISK_1.get()), other = new ItemStack(HexItems.DISK_1.get());
        IMedia media = ComputerCraftAPI.getMedia(disk);
        media.setLabel(disk, "backup");
        assertEquals("backup", media.getLabel(level.registryAccess(), disk));
        WritableMount mount = (WritableMount) media.createDataMount(disk, level);
        // The data mount's capacity equals the configured DISK_BYTES.
        assertEquals(HexPeripheralsConfig.DISK_BYTES.get(), mount.getCapacity());
        try (var out = mount.openFile("a.txt", Set.of(StandardOpenOption.CREATE, StandardOpenOption.WRITE))) {
            out.write(ByteBuffer.wrap("hi".getBytes()));
            // After the 2-byte write, a buffer as large as the whole capacity can no longer fit,
            // so write must throw with the message "Out of space".
            ByteBuffer full = ByteBuffer.allocate((int) mount.getCapacity());
            assertEquals("Out of space", assertThrows(IOException.class, () -> out.write(full)).getMessage());
        }
        // A fresh mount on the same stack sees a.txt, so files stay with that stack; a second new
        // DISK_1 stack does not see it.
        assertTrue(media.createDataMount(disk, level).exists("a.txt"));
        assertFalse(media.createDataMount(other, level).exists("a.txt"));
    }

    private static ItemStack firstHdd(HexComputerBlockEntity pc) {
        // Delegates to HardwareInventories.firstHdd using the PC's hardware inventory and its
        // layout.
        return HardwareInventories.firstHdd(pc.hardware(), pc.layout());
    }

    @Test
    void H13_ccMachinesBecomeHex() throws Exception {
        BlockPos pos = place(ModRegistry.Blocks.COMPUTER_NORMAL);
        AbstractComputerBlockEntity cc = (AbstractComputerBlockEntity) level.getBlockEntity(pos);
        // An ordinary ComputerCraft computer is given id 7, a label and a startup.lua under
        // computer/7 before it is converted.
        cc.setComputerID(7);
        cc.setLabel("old");
        Path storage = ServerContext.get(server).storageDir();
        Files.createDirectories(storage.resolve("computer/7"));
        Files.writeString(storage.resolve("computer/7/startup.lua"), "print(1)");
        // Reloading the chunk and then ticking turns the CC computer into this mod's PC, keeping
        // id 7 and label "old"; canBoot shows that hardware was installed.
        level.reloadChunk(pos.getX() >> 4, pos.getZ() >> 4);
        server.tick();
        HexComputerBlockEntity pc = (HexComputerBlockEntity) level.getBlockEntity(pos);
        assertTrue(level.getBlockState(pos).is(HexBlocks.PC.get()));
        assertEquals(7, pc.getComputerID());
        assertEquals("old", pc.getLabel());
        assertTrue(pc.canBoot());
        // The old startup.lua must have been copied into the folder of the PC's first HDD.
        Path copied = HexHddItem.folder(storage, HexHddItem.idOf(firstHdd(pc))).resolve("startup.lua");
        assertEquals("print(1)", Files.readString(copied));
        // After the copy is deleted and the chunk is reloaded again, the file must not come back,
        // so the copy happens only on the first conversion.
        Files.delete(copied);
        level.reloadChunk(pos.getX() >> 4, pos.getZ() >> 4);
        server.tick();
        assertFalse(Files.exists(copied));

        BlockPos at = pos.east();
        // Placing an advanced CC turtle item must give this mod's advanced turtle with CPU_2 in
        // hardware slot 0, ready to boot.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.Items.TURTLE_ADVANCED.get()));
        use(at, Direction.UP);
        server.tick();
        assertTrue(level.getBlockState(at).is(HexBlocks.TURTLE_ADVANCED.get()));
        HexTurtleBlockEntity turtle = (HexTurtleBlockEntity) level.getBlockEntity(at);
        assertTrue(turtle.hardware().getItem(0).is(HexItems.CPU_2.get()));
        assertTrue(turtle.canBoot());
    }

    @Test
    void H14_hardwareSurvivesSaveAndBreak() {
        BlockPos pos = place(HexBlocks.PC);
        HexComputerBlockEntity pc = (HexComputerBlockEntity) level.getBlockEntity(pos);
        // Slots 0-3 get one CPU, two RAM and one HDD.
        put(pc.hardware(), HexItems.CPU_1, HexItems.RAM_1, HexItems.RAM_1, HexItems.HDD_1);
        use(pos, Direction.UP);
        // The computer id and HDD id are read after the first use, and later compared after the
        // restart and after re-placement.
        int id = pc.getComputerID(), hdd = HexHddItem.idOf(firstHdd(pc));
        restart();
        HexComputerBlockEntity loaded = (HexComputerBlockEntity) level.getBlockEntity(pos);
        // A different object shows that the block entity was rebuilt from saved data rather than
        // kept in memory.
        assertNotSame(pc, loaded);
        assertEquals(id, loaded.getComputerID());
        assertEquals(hdd, HexHddItem.idOf(firstHdd(loaded)));
        assertTrue(loaded.canBoot());

        level.destroyBlock(pos, true);
        List<ItemStack> drops = level.entities().stream().map(e -> ((ItemEntity) e).getItem()).toList();
        // Breaking must drop exactly one stack, the PC item carrying its hardware, with no loose
        // parts.
        assertEquals(1, drops.size());
        player.setItemInHand(InteractionHand.MAIN_HAND, drops.get(0));
        // Placing that stack back at the same position restores the computer id and the same HDD.
        use(pos, Direction.UP);
        HexComputerBlockEntity placed = (HexComputerBlockEntity) level.getBlockEntity(pos);
        assertEquals(id, placed.getComputerID());
        assertEquals(hdd, HexHddItem.idOf(firstHdd(placed)));
        assertTrue(placed.canBoot());
    }
}
