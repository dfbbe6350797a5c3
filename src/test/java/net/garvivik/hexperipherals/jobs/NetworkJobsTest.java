package net.garvivik.hexperipherals.jobs;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.core.lua.LuaCalls;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ServerComputer;
import java.util.List;
import java.util.Map;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.garvivik.hexperipherals.ModTest;
import net.garvivik.hexperipherals.block.CableAttach;
import net.garvivik.hexperipherals.block.HighDataCableBlock;
import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.network.CableFace;
import net.garvivik.hexperipherals.network.CableTopology;
import net.garvivik.hexperipherals.network.CircuitState;
import net.garvivik.hexperipherals.network.NodeKind;
import net.garvivik.hexperipherals.registry.HexItems;
import net.garvivik.hexperipherals.world.CableNetworks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

class NetworkJobsTest extends ModTest {
    private static final BlockPos E1 = new BlockPos(0, 64, 0), E2 = new BlockPos(3, 64, 0);
    private NetworkExchangeBlockEntity ex1, ex2;
    private ServerComputer pc1, pc2;

    private BlockState place(Item item, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        use(pos, face);
        return level.getBlockState(pos);
    }

    private NetworkExchangeBlockEntity exchange(BlockPos pos) {
        place(HexItems.NETWORK_EXCHANGE.get(), pos, Direction.UP);
        return (NetworkExchangeBlockEntity) level.getBlockEntity(pos);
    }

    /** A CC computer on top of the exchange, on, with the exchange on its bottom side. */
    private ServerComputer computer(BlockPos pos) {
        level.setBlock(pos.above(), ModRegistry.Blocks.COMPUTER_NORMAL.get().defaultBlockState(), 3);
        server.tick();
        ServerComputer computer = ((AbstractComputerBlockEntity) level.getBlockEntity(pos.above())).createServerComputer();
        computer.turnOn();
        return computer;
    }

    /** Exchanges E1 and E2 facing north with their backs on a row of four cables (weight 5, cost 15). */
    private void network() {
        for (int x = 0; x < 4; x++) place(HexItems.HIGH_DATA_CABLE.get(), new BlockPos(x, 64, 1), Direction.UP);
        ex1 = exchange(E1);
        ex2 = exchange(E2);
        pc1 = computer(E1);
        pc2 = computer(E2);
    }

    private static Object lua(ServerComputer pc, String method, Object... args) throws LuaException {
        Object[] out = LuaCalls.peripheral(pc, ComputerSide.BOTTOM, method, args);
        return out.length == 0 ? null : out[0];
    }

    private static String luaError(ServerComputer pc, String method, Object... args) {
        return assertThrows(LuaException.class, () -> lua(pc, method, args)).getMessage();
    }

    private CableTopology topology() {
        return CableNetworks.get(level);
    }

    private static Object[] lastEvent(ServerComputer pc, String name) {
        List<Object[]> events = pc.queuedEvents().stream().filter(e -> e[0].equals(name)).toList();
        return events.isEmpty() ? null : events.getLast();
    }

    @Test
    void N1_cablesFollowNeighboursAndTopology() {
        BlockPos a = new BlockPos(0, 64, 0), b = a.east(), c = a.above();
        place(HexItems.HIGH_DATA_CABLE.get(), a, Direction.UP);
        place(HexItems.HIGH_DATA_CABLE.get(), b, Direction.WEST);
        place(HexItems.HIGH_DATA_CABLE.get(), c, Direction.DOWN);
        BlockState sa = level.getBlockState(a);
        for (Direction dir : Direction.values()) {
            assertEquals(dir == Direction.EAST || dir == Direction.UP, sa.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(dir)), dir.toString());
        }
        assertEquals(CableAttach.DOWN, sa.getValue(HighDataCableBlock.ATTACH));
        assertTrue(level.getBlockState(b).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.WEST)));
        assertEquals(CableAttach.EAST, level.getBlockState(b).getValue(HighDataCableBlock.ATTACH));
        assertEquals(NodeKind.CABLE, topology().kindAt(CableNetworks.key(b)));
        assertEquals(CableFace.EAST, topology().cableAttach(CableNetworks.key(b)));
        assertEquals(CableFace.UP, topology().cableAttach(CableNetworks.key(c)));
        level.destroyBlock(b, false);
        assertFalse(level.getBlockState(a).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST)));
        assertFalse(topology().isOccupied(CableNetworks.key(b)));
        assertEquals(2, topology().occupied().size());
    }

    @Test
    void N2_exchangeRegistersWithUniqueAddress() throws LuaException {
        network();
        assertTrue(level.getBlockState(new BlockPos(0, 64, 1)).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.NORTH)));
        String a1 = (String) lua(pc1, "getAddress"), a2 = (String) lua(pc2, "getAddress");
        assertNotEquals(a1, a2);
        assertEquals(CableNetworks.key(E1), topology().exchangePos(a1));
        assertEquals(CableNetworks.key(new BlockPos(0, 64, 1)), topology().attachPos(CableNetworks.key(E1)));
        level.destroyBlock(E1, false);
        assertNull(topology().exchangePos(a1));
        assertFalse(topology().isOccupied(CableNetworks.key(E1)));
    }
}
