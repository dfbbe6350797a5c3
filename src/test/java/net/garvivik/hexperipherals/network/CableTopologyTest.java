/*
 * Tests the cable network graph. Exchanges hold 8-character addresses and attach to a cable;
 * circuits are commissioned along the shortest attached path, fault when a block on it is removed,
 * and heal or are re-laid afterwards. The tests also cover send energy costs, decommissioning
 * rules, the plant epoch that counts only real changes, and chunk reconciliation, which drops
 * ghosts and adopts orphans. Each test starts from an empty topology.
 */
package net.garvivik.hexperipherals.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class CableTopologyTest {
    private static final String A = "0000000A", B = "0000000B", C = "0000000C";
    /**
     * JUnit makes a new test instance per method, so t is fresh in each test.
     */
    private final CableTopology t = new CableTopology();

    private static BlockKey k(int x) {
        return BlockKey.of(x, 0, 0);
    }

    /** Exchange A at x=0 and B at x=n+1, each attached to its end of a row of n cables. */
    private void row(int n) {
        // Cables are placed before the exchanges, so each exchange's attach position already holds
        // a cable.
        for (int x = 1; x <= n; x++) t.placeCable(k(x));
        t.placeExchange(k(0), A, k(1));
        t.placeExchange(k(n + 1), B, k(n));
    }

    @Test
    void commissionTakesShortestAttachedPathAndReLaysFaulted() {
        row(3);
        // A second row at y=1 gives a longer detour that is used once k(2) is removed.
        for (int x = 1; x <= 3; x++) t.placeCable(BlockKey.of(x, 1, 0));
        Circuit c = t.commission(A, B, 4).orThrow();
        assertEquals(4, c.sealedWeight());
        // The path starts at A's exchange at k(0), so index 2 is the cable at x=2.
        assertEquals(k(2), c.path().get(2));
        // C lies next to the row but is attached to an empty block, so no path reaches it.
        t.placeExchange(BlockKey.of(2, -1, 0), C, BlockKey.of(2, -2, 0));
        assertEquals(TopologyError.NO_PLANT_PATH, t.commission(A, C).error());
        // Removing k(2) faults the circuit and raises its epoch from 1 to 2.
        t.remove(k(2));
        assertEquals(List.of(CircuitState.FAULTED, 2), List.of(c.state(), c.epoch()));
        // Commissioning the same pair again from B re-lays the same circuit object instead of
        // adding a second one.
        assertSame(c, t.commission(B, A, 0).orThrow());
        // The weight is 6 even though 0 was passed: the detour k(0), k(1), (1,1,0), (2,1,0),
        // (3,1,0), k(3), k(4) has 6 steps, where the straight row had 4.
        assertEquals(List.of(CircuitState.UP, 3, 6, B, 1),
                List.of(c.state(), c.epoch(), c.sealedWeight(), c.commissionedBy(), t.circuits().size()));
    }

    @Test
    void faultHealSendAndDecommissionRules() {
        row(5);
        t.placeCable(BlockKey.of(1, 1, 0));
        t.placeExchange(BlockKey.of(1, 2, 0), C, BlockKey.of(1, 1, 0));
        Circuit c = t.commission(A, B).orThrow();
        t.commission(A, C).orThrow();
        // With A–B and A–C up, A needs 16; a send of 15 is refused with NO_ENERGY, and a send of
        // 16 goes through and costs 16.
        assertEquals(16, t.upCircuitNeed(A));
        assertEquals(TopologyError.NO_ENERGY, t.send(A, B, 15).error());
        assertEquals(16, t.send(B, A, 16).orThrow().energyCost());
        // Removing B's exchange at k(6) faults A–B, which drops A's need from 16 to 13, although
        // circuitsFor still lists both circuits.
        t.remove(k(6));
        assertEquals(TopologyError.CIRCUIT_FAULTED, t.quoteSend(A, B).error());
        assertEquals(13, t.upCircuitNeed(A));
        assertEquals(2, t.circuitsFor(A).size());
        assertFalse(t.hasUpCircuit(B));
        // Placing B back at the same spot keeps the address B and brings the faulted circuit back
        // UP.
        assertEquals(B, t.placeExchange(k(6), B, k(5)));
        assertEquals(CircuitState.UP, c.state());
        assertEquals(TopologyError.NOT_ENDPOINT, t.decommission(c.id(), C).error());
        assertEquals(TopologyError.NO_CIRCUIT, t.decommission(UUID.randomUUID(), A).error());
        t.decommission(c.id(), B).orThrow();
        // After decommission the id is gone, so a second decommission and a quote both report
        // NO_CIRCUIT.
        assertEquals(TopologyError.NO_CIRCUIT, t.decommission(c.id(), B).error());
        assertEquals(TopologyError.NO_CIRCUIT, t.quoteSend(A, B).error());
        t.remove(k(3));
        t.placeCable(k(3));
        // The decommissioned circuit is not re-healed by rebuilding its path; it stays DOWN, and a
        // new commission gets a new id.
        assertEquals(CircuitState.DOWN, c.state());
        assertNotEquals(c.id(), t.commission(A, B).orThrow().id());
        Circuit retired = new Circuit(UUID.randomUUID(), C, B, List.of(), 0, CircuitState.DOWN, 4, C);
        t.importCircuit(retired);
        // An imported DOWN circuit can be found by id but is not returned as the circuit for its
        // pair.
        assertNull(t.circuitForPair(B, C));
        assertSame(retired, t.circuit(retired.id()));
    }

    @Test
    void placementKeepsAddressesAndCountsRealChanges() {
        assertEquals(A, t.placeExchange(k(0), A, k(1)));
        int epoch = t.plantEpoch();
        // Placing again on an existing exchange keeps its first address A, and the next three
        // calls (a cable over the exchange, a cable attach on it, removing the empty k(9)) change
        // nothing, so the epoch stays the same.
        assertEquals(A, t.placeExchange(k(0), B, k(1)));
        t.placeCable(k(0));
        t.setCableAttach(k(0), CableFace.UP);
        t.remove(k(9));
        assertEquals(epoch, t.plantEpoch());
        assertEquals(NodeKind.EXCHANGE, t.kindAt(k(0)));
        // Placing with a null attach clears the exchange's attach position.
        t.placeExchange(k(0), B, null);
        assertNull(t.attachPos(k(0)));
        // A is already taken at k(0), so the exchange at k(5) gets another address.
        assertNotEquals(A, t.placeExchange(k(5), A, null));
        t.placeCable(k(1), CableFace.UP);
        t.placeCable(k(1), CableFace.NONE);
        t.setCableAttach(k(1), CableFace.UP);
        assertEquals(CableFace.UP, t.cableAttach(k(1)));
        // Placing k(1) again with NONE leaves its attach at UP, and setting UP again changes
        // nothing, so this series only reaches epoch + 3.
        assertEquals(epoch + 3, t.plantEpoch());
        t.setCableAttach(k(1), CableFace.NONE);
        assertEquals(List.of(CableFace.NONE, epoch + 4), List.of(t.cableAttach(k(1)), t.plantEpoch()));
        // pairKey sorts the two addresses, so the order they are passed in does not matter.
        assertEquals("a|b", CableTopology.pairKey("b", "a"));
    }

    @Test
    void reconcileDropsGhostsAndAdoptsOnlyAdjacentOrphansOfTheChunk() {
        row(3);
        Circuit c = t.commission(A, B).orThrow();
        int epoch = t.plantEpoch();
        ChunkKey chunk = new ChunkKey(0, 0);
        // The chunk reports cables 1 and 3 but not 2, so k(2) becomes a ghost and is dropped,
        // which faults the circuit and bumps the epoch once.
        var report = t.reconcileChunk(chunk, Set.of(k(1), k(3)), Map.of(k(0), A, k(4), B));
        assertEquals(List.of(Set.of(k(2)), Set.of(), CircuitState.FAULTED, epoch + 1),
                List.of(report.ghosts(), report.orphans(), c.state(), t.plantEpoch()));
        // k(20) lies in chunk x 1 (20 >> 4), and (9,0,9) touches nothing in the network, so
        // neither is adopted; k(2) and C at k(5), attached to B's block, are.
        report = t.reconcileChunk(chunk, Set.of(k(1), k(2), k(3), BlockKey.of(9, 0, 9), k(20)),
                Map.of(k(0), A, k(4), B, k(5), C), Map.of(k(5), k(4)));
        assertEquals(List.of(Set.of(), Set.of(k(2), k(5)), CircuitState.UP),
                List.of(report.ghosts(), report.orphans(), c.state()));
        // The adopted exchange keeps its reported address and attach position.
        assertEquals(C, t.addressAt(k(5)));
        assertEquals(k(4), t.attachPos(k(5)));
    }
}
