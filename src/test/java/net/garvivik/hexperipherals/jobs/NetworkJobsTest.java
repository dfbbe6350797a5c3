/*
 * Integration tests for the high-data cable network, covering cable shapes and the CableNetworks
 * topology store, registration of network exchanges and their addresses, and energy input through
 * the NeoForge capability. They also cover the exchange's Lua peripheral API for commissioning,
 * listing, pinging, sending and decommissioning circuits, plus persistence across a restart and
 * the client-side panel render. Most tests call network() first, then drive an exchange through
 * lua() on the bottom side of the computer sitting above it. Lua failures are compared by their
 * LuaException message. Config values a test changes are set back in finally blocks.
 */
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
import java.util.UUID;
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
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

class NetworkJobsTest extends ModTest {
    /**
     * E1 at x=0 and E2 at x=3 lie one block north of the cable row at z=1, x 0 to 3, so each
     * exchange's back touches an end cable.
     */
    private static final BlockPos E1 = new BlockPos(0, 64, 0), E2 = new BlockPos(3, 64, 0);
    /**
     * Set by network(); they stay null in tests that do not call it, such as N1.
     */
    private NetworkExchangeBlockEntity ex1, ex2;
    private ServerComputer pc1, pc2;

    /**
     * Uses the item from the main hand on pos at the given face. The block lands at pos, and the
     * face decides the cable's attach side: in N1, UP gives ATTACH DOWN and WEST gives ATTACH
     * EAST.
     */
    private void place(Item item, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        use(pos, face);
    }

    private NetworkExchangeBlockEntity exchange(BlockPos pos) {
        place(HexItems.NETWORK_EXCHANGE.get(), pos, Direction.UP);
        return (NetworkExchangeBlockEntity) level.getBlockEntity(pos);
    }

    /** A CC computer on top of the exchange, on, with the exchange on its bottom side. */
    private ServerComputer computer(BlockPos pos) {
        level.setBlock(pos.above(), ModRegistry.Blocks.COMPUTER_NORMAL.get().defaultBlockState(), 3);
        server.tick();
        // The computer sits on pos.above(), so the exchange is on its bottom side, which is the
        // side lua() calls.
        ServerComputer computer = ((AbstractComputerBlockEntity) level.getBlockEntity(pos.above())).createServerComputer();
        computer.turnOn();
        return computer;
    }

    /** Exchanges E1 and E2 facing north with their backs on a row of four cables (weight 5, cost 15). */
    private void network() {
        // Cables at x = 0..3, z = 1: the row behind E1 and E2.
        for (int x = 0; x < 4; x++) place(HexItems.HIGH_DATA_CABLE.get(), new BlockPos(x, 64, 1), Direction.UP);
        ex1 = exchange(E1);
        ex2 = exchange(E2);
        pc1 = computer(E1);
        pc2 = computer(E2);
    }

    private static Object lua(ServerComputer pc, String method, Object... args) throws LuaException {
        // Calls the peripheral on the computer's bottom side and returns its first result, or null
        // when the method returns nothing.
        Object[] out = LuaCalls.peripheral(pc, ComputerSide.BOTTOM, method, args);
        return out.length == 0 ? null : out[0];
    }

    private static String luaError(ServerComputer pc, String method, Object... args) {
        // Requires the call to throw and returns the message, so tests can compare error codes
        // such as "no_energy".
        return assertThrows(LuaException.class, () -> lua(pc, method, args)).getMessage();
    }

    private CableTopology topology() {
        return CableNetworks.get(level);
    }

    private static Object[] lastEvent(ServerComputer pc, String name) {
        // Matches events by their first element, the event name, and returns the most recently
        // queued one, or null when none match.
        List<Object[]> events = pc.queuedEvents().stream().filter(e -> e[0].equals(name)).toList();
        return events.isEmpty() ? null : events.getLast();
    }

    @Test
    void N1_cablesFollowNeighboursAndTopology() {
        // b lies east of a and c above a, so a should connect exactly to its east and up
        // neighbours.
        BlockPos a = new BlockPos(0, 64, 0), b = a.east(), c = a.above();
        place(HexItems.HIGH_DATA_CABLE.get(), a, Direction.UP);
        place(HexItems.HIGH_DATA_CABLE.get(), b, Direction.WEST);
        place(HexItems.HIGH_DATA_CABLE.get(), c, Direction.DOWN);
        BlockState sa = level.getBlockState(a);
        for (Direction dir : Direction.values()) {
            assertEquals(dir == Direction.EAST || dir == Direction.UP, sa.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(dir)), dir.toString());
        }
        // Cable a was placed by clicking its UP face, which attaches it DOWN.
        assertEquals(CableAttach.DOWN, sa.getValue(HighDataCableBlock.ATTACH));
        assertTrue(level.getBlockState(b).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.WEST)));
        assertEquals(CableAttach.EAST, level.getBlockState(b).getValue(HighDataCableBlock.ATTACH));
        assertEquals(NodeKind.CABLE, topology().kindAt(CableNetworks.key(b)));
        assertEquals(CableFace.EAST, topology().cableAttach(CableNetworks.key(b)));
        assertEquals(CableFace.UP, topology().cableAttach(CableNetworks.key(c)));
        // Breaking b must drop one cable item and remove b's link from a and its key from the
        // topology, leaving only a and c occupied.
        level.destroyBlock(b, true);
        assertEquals(List.of(HexItems.HIGH_DATA_CABLE.get()), level.entities().stream().map(e -> ((ItemEntity) e).getItem().getItem()).toList());
        assertFalse(level.getBlockState(a).getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST)));
        assertFalse(topology().isOccupied(CableNetworks.key(b)));
        assertEquals(2, topology().occupied().size());
    }

    @Test
    void N2_exchangeRegistersWithUniqueAddress() throws LuaException {
        network();
        // The end cable behind E1 connects north into the exchange, and its attach becomes CENTER
        // in the block state and NONE in the topology.
        BlockState port = level.getBlockState(new BlockPos(0, 64, 1));
        assertTrue(port.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(Direction.NORTH)));
        assertEquals(CableAttach.CENTER, port.getValue(HighDataCableBlock.ATTACH));
        assertEquals(CableFace.NONE, topology().cableAttach(CableNetworks.key(new BlockPos(0, 64, 1))));
        String a1 = (String) lua(pc1, "getAddress"), a2 = (String) lua(pc2, "getAddress");
        assertNotEquals(a1, a2);
        // The topology maps an address to its exchange's key, and the exchange's key to the cable
        // it attaches to.
        assertEquals(CableNetworks.key(E1), topology().exchangePos(a1));
        assertEquals(CableNetworks.key(new BlockPos(0, 64, 1)), topology().attachPos(CableNetworks.key(E1)));
        // Breaking E1 removes both its address entry and its occupied node.
        level.destroyBlock(E1, false);
        assertNull(topology().exchangePos(a1));
        assertFalse(topology().isOccupied(CableNetworks.key(E1)));
    }

    @Test
    void N3_energyThroughCapability() throws LuaException {
        network();
        assertEquals(0, lua(pc1, "getEnergy"));
        assertEquals(100_000, lua(pc1, "getEnergyCapacity"));
        Map<?, ?> rates = (Map<?, ?>) lua(pc1, "getRates");
        assertEquals(List.of(10, 1, 10_000, true), List.of(rates.get("baseCost"), rates.get("costPerBlock"),
                rates.get("energyTransfer"), rates.get("requireEnergy")));
        // Queried on the south side, the exchange's back, which faces the cable row.
        IEnergyStorage fe = level.getCapability(Capabilities.EnergyStorage.BLOCK, E1, Direction.SOUTH);
        // One call accepts at most the 10,000 energyTransfer rate of the 25,000 offered; the next
        // 12 calls add up past the 100,000 capacity, so the store ends full.
        assertEquals(10_000, fe.receiveEnergy(25_000, false));
        for (int i = 0; i < 12; i++) fe.receiveEnergy(25_000, false);
        assertEquals(100_000, lua(pc1, "getEnergy"));
    }

    @Test
    void N4_commission() throws LuaException {
        network();
        String a1 = ex1.address(), a2 = ex2.address();
        // The lowercased address still finds E2. Distance 5 and energyCost 15 match baseCost 10 +
        // 5 × costPerBlock 1, and epoch starts at 1.
        Map<?, ?> circuit = (Map<?, ?>) lua(pc1, "commission", a2.toLowerCase());
        assertEquals(List.of("up", a2, 5, 15, 1), List.of(circuit.get("state"), circuit.get("peer"),
                circuit.get("distance"), circuit.get("energyCost"), circuit.get("epoch")));
        // Both ends receive an "up" hdx_circuit event naming the other end's address.
        assertArrayEquals(new Object[] {"hdx_circuit", "up", circuit.get("circuitId"), a2, 1}, lastEvent(pc1, "hdx_circuit"));
        assertArrayEquals(new Object[] {"hdx_circuit", "up", circuit.get("circuitId"), a1, 1}, lastEvent(pc2, "hdx_circuit"));
        // Error cases: a circuit already commissioned from the other end, an exchange's own
        // address, and an address no exchange has.
        assertEquals("circuit_exists", luaError(pc2, "commission", a1));
        assertEquals("same_exchange", luaError(pc1, "commission", a1));
        assertEquals("unknown_exchange", luaError(pc1, "commission", "0BADF00D"));
        // lone stands far from any cable; near stands next to E1 above cable x=1, giving a short
        // path.
        NetworkExchangeBlockEntity lone = exchange(new BlockPos(9, 64, 9)), near = exchange(new BlockPos(1, 64, 0));
        server.tick();
        assertEquals("no_plant_path", luaError(pc1, "commission", lone.address()));
        // A length limit of 2 makes even near's path too long. finally puts the value back to 0
        // even if the assertion fails, so later tests see the same config.
        HexPeripheralsConfig.HDX_MAX_CIRCUIT_LENGTH.set(2);
        try {
            assertEquals("path_too_long", luaError(pc1, "commission", near.address()));
        } finally {
            HexPeripheralsConfig.HDX_MAX_CIRCUIT_LENGTH.set(0);
        }
    }

    @Test
    void N5_listPingDecommission() throws LuaException {
        network();
        Object id = ((Map<?, ?>) lua(pc1, "commission", ex2.address())).get("circuitId");
        List<?> list = (List<?>) lua(pc2, "listCircuits");
        assertEquals(id, ((Map<?, ?>) list.getFirst()).get("circuitId"));
        assertEquals(1, list.size());
        // Pinging from the other end reports the same cost of 15 as the commission.
        assertEquals(15, ((Map<?, ?>) lua(pc2, "ping", ex1.address())).get("energyCost"));
        assertEquals("invalid_circuit_id", luaError(pc1, "decommission", "nope"));
        // Decommissioning works from the end that did not commission. pc1 gets a "down" event with
        // epoch 2, one past the "up" epoch.
        assertEquals(true, lua(pc2, "decommission", id));
        assertArrayEquals(new Object[] {"hdx_circuit", "down", id, ex2.address(), 2}, lastEvent(pc1, "hdx_circuit"));
        assertEquals("down", lastEvent(pc2, "hdx_circuit")[1]);
        assertEquals(List.of(), lua(pc1, "listCircuits"));
        assertEquals("no_circuit", luaError(pc1, "ping", ex2.address()));
    }

    @Test
    void N6_sendBillsAndDelivers() throws LuaException {
        network();
        String a2 = ex2.address();
        lua(pc1, "commission", a2);
        IEnergyStorage fe = level.getCapability(Capabilities.EnergyStorage.BLOCK, E1, null);
        // 14 is one short of the cost of 15, so send fails and the stored 14 is left untouched.
        fe.receiveEnergy(14, false);
        assertEquals("no_energy", luaError(pc1, "send", a2, 7, "hi"));
        assertEquals(14, fe.getEnergyStored());
        // Three more receives of 10,000 bring the store to 30,014.
        for (int i = 0; i < 3; i++) fe.receiveEnergy(10_000, false);
        assertEquals("payload_too_large", luaError(pc1, "send", a2, 7, "x".repeat(5000)));
        Object deep = "x";
        // Wrapping "x" in 17 nested lists goes past the depth send accepts.
        for (int i = 0; i < 17; i++) deep = List.of(deep);
        assertEquals("payload_too_deep", luaError(pc1, "send", a2, 7, deep));
        // With base cost 20,000, the cost is 20,000 + 5 blocks = 20,005; that is paid once,
        // leaving 10,009, too little for a second send. finally restores the base cost of 10.
        HexPeripheralsConfig.HDX_BASE_COST.set(20_000);
        try {
            Map<String, Object> payload = Map.of("k", List.of(1, "x"));
            assertEquals(20_005, ((Map<?, ?>) lua(pc1, "send", a2, 7, payload)).get("energyCost"));
            assertEquals(30_014 - 20_005, fe.getEnergyStored());
            Object[] message = lastEvent(pc2, "hdx_message");
            // The event carries the sender's address, the number 7 passed to send, and a payload
            // equal to the one sent.
            assertEquals(List.of("hdx_message", ex1.address(), 7, payload), List.of(message));
            // A different object shows that the receiver got a copy, not the sender's map.
            assertNotSame(payload, message[3]);
            assertEquals("no_energy", luaError(pc1, "send", a2, 7, payload));
            assertEquals(30_014 - 20_005, fe.getEnergyStored());
        } finally {
            HexPeripheralsConfig.HDX_BASE_COST.set(10);
        }
    }

    @Test
    void N7_brokenCableFaultsCircuit() throws LuaException {
        network();
        lua(pc1, "commission", ex2.address());
        // The cable at x=1 lies on the circuit's path; breaking it faults the circuit and send is
        // refused.
        BlockPos mid = new BlockPos(1, 64, 1);
        level.destroyBlock(mid, false);
        assertEquals("faulted", ((Map<?, ?>) lua(pc1, "ping", ex2.address())).get("state"));
        assertEquals("circuit_faulted", luaError(pc1, "send", ex2.address(), 1, "x"));
        // Replacing the cable brings the circuit back up, checked from E2's side.
        place(HexItems.HIGH_DATA_CABLE.get(), mid, Direction.UP);
        assertEquals("up", ((Map<?, ?>) lua(pc2, "ping", ex1.address())).get("state"));
    }

    @Test
    void N8_topologySavedAndReconciled() throws LuaException {
        network();
        // The circuitId string returned by commission parses as a UUID, used later to look the
        // circuit up.
        UUID id = UUID.fromString((String) ((Map<?, ?>) lua(pc1, "commission", ex2.address())).get("circuitId"));
        Map<?, ?> before = topology().occupied();
        // The restart must reload the same occupied nodes and the address at E1.
        restart();
        assertEquals(before, topology().occupied());
        assertEquals(ex1.address(), topology().addressAt(CableNetworks.key(E1)));
        // The reloaded exchange is a new object with the same address; loading it leaves the
        // occupied map unchanged and the circuit still UP.
        NetworkExchangeBlockEntity read = (NetworkExchangeBlockEntity) level.getBlockEntity(E1);
        assertNotSame(ex1, read);
        assertEquals(ex1.address(), read.address());
        assertEquals(before, topology().occupied());
        assertEquals(CircuitState.UP, topology().circuit(id).state());
    }

    @Test
    void N9_panelSyncsAndActivityFades() throws LuaException {
        network();
        lua(pc1, "commission", ex2.address());
        // Right after commissioning, linked is still false on the server's exchange; ten ticks
        // later the client's copy shows linked and a need of 15, the circuit's cost.
        assertFalse(ex2.linked());
        for (int i = 0; i < 10; i++) tick();
        var shown = (NetworkExchangeBlockEntity) Minecraft.getInstance().level.getBlockEntity(E2); // the client's copy
        assertTrue(shown.linked());
        assertEquals(15, shown.need());
        // Gives E1 enough energy for one send, so the panel can show activity.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, E1, null).receiveEnergy(10_000, false);
        lua(pc1, "send", ex2.address(), 1, "x");
        for (int i = 0; i < 3; i++) Minecraft.getInstance().tick(); // the LEDs blink: lit again on the third frame
        assertArrayEquals(new int[] {4, 8}, panel(E1)); // lit LEDs; quads: 2 bars, 2 fills (energy, need), 4 LEDs
        // After 20 more ticks only 1 LED is still lit, the quad count stays 8, and the client's
        // activityTicks is back to 0.
        for (int i = 0; i < 20; i++) tick();
        assertArrayEquals(new int[] {1, 8}, panel(E1));
        assertEquals(0, ((NetworkExchangeBlockEntity) Minecraft.getInstance().level.getBlockEntity(E1)).activityTicks());
    }

    /** Lit LEDs and quads the registered renderer drew in the client's last frame for the exchange at pos. */
    private static int[] panel(BlockPos pos) {
        // Each quad has four vertices, so 16 full-bright vertices count as 4 lit LEDs and 32
        // vertices as 8 quads.
        var vertices = Minecraft.getInstance().frameBlockEntities.get(pos).vertices;
        return new int[] {(int) vertices.stream().filter(v -> v.light == LightTexture.FULL_BRIGHT).count() / 4, vertices.size() / 4};
    }
}
