package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import java.util.List;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.registry.HexBlocks;
import net.garvivik.hexperipherals.registry.HexItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

class HardwareJobsTest extends ModTest {
    private static final BlockPos POS = new BlockPos(1, 0, 0);

    private HexComputerBlockEntity place(Block block) {
        level.setBlock(POS, block.defaultBlockState(), 3);
        return (HexComputerBlockEntity) level.getBlockEntity(POS);
    }

    @Test
    void H1_bootNeedsCpuAndRam() {
        for (Block block : List.of(HexBlocks.PC.get(), HexBlocks.PC_ADVANCED.get(), HexBlocks.SERVER.get(),
                HexBlocks.SERVER_ADVANCED.get(), HexBlocks.MAINFRAME.get(), HexBlocks.MAINFRAME_ADVANCED.get(),
                HexBlocks.ROUTER.get(), HexBlocks.ROUTER_ADVANCED.get())) {
            HexComputerBlockEntity be = place(block);
            int before = player.displayedMessages().size();
            use(POS, Direction.UP);
            ServerComputer computer = be.getServerComputer();
            assertFalse(computer.isOn(), block.toString());
            assertEquals("gui.hexperipherals.hardware.need_screwdriver", player.displayedMessages().get(before).message().getString());
            assertTrue(player.displayedMessages().get(before).actionBar());
            be.hardware().setItem(0, new ItemStack(HexItems.CPU_1.get()));
            be.hardware().setItem(be.layout().cpuSlots(), new ItemStack(HexItems.RAM_1.get()));
            player.closeContainer();
            use(POS, Direction.UP);
            assertTrue(computer.isOn(), block.toString());
            assertInstanceOf(ComputerMenuWithoutInventory.class, player.containerMenu);
            level.removeBlock(POS, false);
        }
    }
}
