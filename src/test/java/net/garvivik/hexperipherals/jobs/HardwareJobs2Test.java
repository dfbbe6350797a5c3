package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;

import java.util.function.Supplier;

import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.hardware.ItemStackContainer;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class HardwareJobs2Test extends ModTest {

    private BlockPos place(Supplier<? extends Block> block) {
        BlockPos pos = player.blockPosition().east(2);
        level.setBlock(pos, block.get().defaultBlockState(), 3);
        return pos;
    }

    private static void put(Container c, Supplier<? extends Item>... parts) {
        for (int i = 0; i < parts.length; i++) c.setItem(i, new ItemStack(parts[i].get()));
    }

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
        put(new ItemStackContainer(module, 2), HexItems.CPU_1, HexItems.RAM_1);
        rack.bays().setItem(1, module);
        use(pos, Direction.UP);
        assertInstanceOf(ComputerMenuWithoutInventory.class, player.containerMenu);
        ServerComputer computer = ((ComputerMenuWithoutInventory) player.containerMenu).getComputer();
        assertTrue(computer.isOn());
        server.tick();
        assertTrue(computer.isOn());
        new ItemStackContainer(rack.bays().getItem(1), 2).setItem(0, ItemStack.EMPTY);
        server.tick();
        assertFalse(computer.isOn());
        level.destroyBlock(pos, false);
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity i && i.getItem().is(HexItems.RACK_SERVER.get())));
    }

    @Test
    void H10_pocketBindsHardware() {
        ItemStack tablet = new ItemStack(HexItems.TABLET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tablet);
        player.gameMode.useItem(player, level, tablet, InteractionHand.MAIN_HAND);
        assertTrue(hinted());
        player.displayedMessages().clear();
        put(new ItemStackContainer(tablet, 2), HexItems.CPU_1, HexItems.RAM_1);
        player.gameMode.useItem(player, level, tablet, InteractionHand.MAIN_HAND);
        assertFalse(hinted());
        ServerComputer computer = ((ComputerMenuWithoutInventory) player.containerMenu).getComputer();
        assertTrue(computer.isOn());
        server.tick();
        assertNotNull(net.garvivik.hexperipherals.hardware.HardwareRegistry.get(computer.getID()));
        assertTrue(computer.isOn());
        new ItemStackContainer(tablet, 2).setItem(1, ItemStack.EMPTY);
        server.tick();
        assertFalse(computer.isOn());
        assertEquals(0, 0);
    }
}
