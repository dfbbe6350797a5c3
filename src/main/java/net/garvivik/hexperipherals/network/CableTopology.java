/*
 * Keeps an in-memory model of a cable plant: which block positions hold cable or exchanges, the
 * address of each exchange, the block each exchange attaches through, and the circuits between
 * pairs of exchange addresses. Placement and removal methods change the maps, bump plantEpoch,
 * then re-check circuits. Removals and attach changes fault UP circuits whose stored path is
 * broken, and changes that alter the plant heal FAULTED circuits whose path is whole again.
 * commission finds a breadth-first shortest path and creates or re-lays a circuit keyed by the
 * ordered address pair, and quoteSend and send price traffic from that circuit's sealed weight.
 * reconcileChunk brings one chunk in line with the blocks actually present.
 */
package net.garvivik.hexperipherals.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CableTopology {

    /**
     * Every recorded plant position and its kind; its key set is what Circuit.pathIntact checks
     * stored paths against.
     */
    private final Map<BlockKey, NodeKind> occupied = new HashMap<>();
    /**
     * Address to position, mirrored by addressByPos; placeExchange and removeInternal update both
     * together.
     */
    private final Map<String, BlockKey> exchanges = new HashMap<>();
    private final Map<BlockKey, String> addressByPos = new HashMap<>();
    /**
     * Exchange position to the single block it joins the plant through; walkableNeighbors only
     * lets a path enter or leave an exchange through it.
     */
    private final Map<BlockKey, BlockKey> exchangeAttach = new HashMap<>();
    /**
     * Per-cable face; positions without an entry read as NONE through cableAttach(pos).
     */
    private final Map<BlockKey, CableFace> cableAttach = new HashMap<>();
    /**
     * Insertion-ordered, so circuits() yields circuits in the order they were added.
     */
    private final Map<UUID, Circuit> circuits = new LinkedHashMap<>();
    /**
     * Pair key to circuit id; commission and importCircuit add entries for non-DOWN circuits and
     * decommission removes them, while faulting leaves the entry in place.
     */
    private final Map<String, UUID> pairToCircuit = new HashMap<>();
    private int plantEpoch;

    /**
     * Order-independent key, e.g. pairKey("b", "a") and pairKey("a", "b") both give "a|b".
     */
    public static String pairKey(String a, String b) {
        String[] ordered = orderedPair(a, b);
        return ordered[0] + "|" + ordered[1];
    }

    public static String[] orderedPair(String a, String b) {
        // Lexicographic String.compareTo; equal inputs come back in the order given.
        if (a.compareTo(b) <= 0) {
            return new String[] { a, b };
        }
        return new String[] { b, a };
    }

    public int plantEpoch() {
        return plantEpoch;
    }

    public Map<BlockKey, NodeKind> occupied() {
        return Collections.unmodifiableMap(occupied);
    }

    public Map<String, BlockKey> exchanges() {
        return Collections.unmodifiableMap(exchanges);
    }

    public Collection<Circuit> circuits() {
        return Collections.unmodifiableCollection(circuits.values());
    }

    public Circuit circuit(UUID id) {
        return circuits.get(id);
    }

    public BlockKey exchangePos(String address) {
        return exchanges.get(address);
    }

    public String addressAt(BlockKey pos) {
        return addressByPos.get(pos);
    }

    public BlockKey attachPos(BlockKey exchangePos) {
        return exchangeAttach.get(exchangePos);
    }

    public Map<BlockKey, BlockKey> exchangeAttach() {
        return Collections.unmodifiableMap(exchangeAttach);
    }

    public CableFace cableAttach(BlockKey pos) {
        return cableAttach.getOrDefault(pos, CableFace.NONE);
    }

    public boolean hasUpCircuit(String address) {
        for (Circuit circuit : circuitsFor(address)) {
            if (circuit.state() == CircuitState.UP) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the largest single-send cost among UP circuits, not their sum, and 0 when there are
     * none. With base 10 and 1 per block, UP circuits of weight 3 and 7 cost 13 and 17, so the
     * result is 17.
     */
    public int upCircuitNeed(String address) {
        int need = 0;
        for (Circuit circuit : circuitsFor(address)) {
            if (circuit.state() == CircuitState.UP) {
                need = Math.max(need, HexEnergyRules.cost(circuit.sealedWeight()));
            }
        }
        return need;
    }

    public NodeKind kindAt(BlockKey pos) {
        return occupied.get(pos);
    }

    public boolean isOccupied(BlockKey pos) {
        return occupied.containsKey(pos);
    }

    /**
     * Scans every recorded position, and returns a fresh set, so callers can change occupied while
     * iterating it.
     */
    public Set<BlockKey> occupiedInChunk(ChunkKey chunk) {
        Set<BlockKey> result = new HashSet<>();
        for (BlockKey pos : occupied.keySet()) {
            if (pos.chunk().equals(chunk)) {
                result.add(pos);
            }
        }
        return result;
    }

    public List<Circuit> circuitsFor(String address) {
        List<Circuit> result = new ArrayList<>();
        for (Circuit circuit : circuits.values()) {
            // FAULTED circuits are included; only DOWN ones are dropped.
            if (circuit.state() != CircuitState.DOWN && circuit.hasEndpoint(address)) {
                result.add(circuit);
            }
        }
        return result;
    }

    public Circuit circuitForPair(String a, String b) {
        // May return a FAULTED circuit; null when the pair has no live mapping.
        UUID id = pairToCircuit.get(pairKey(a, b));
        return id == null ? null : circuits.get(id);
    }

    /**
     * Loads a circuit as given, without pathfinding or a fault/heal pass; a DOWN circuit is stored
     * but not indexed by pair.
     */
    public void importCircuit(Circuit circuit) {
        circuits.put(circuit.id(), circuit);
        if (circuit.state() != CircuitState.DOWN) {
            pairToCircuit.put(pairKey(circuit.endpointA(), circuit.endpointB()), circuit.id());
        }
    }

    public void placeCable(BlockKey pos) {
        placeCable(pos, CableFace.NONE);
    }

    public void placeCable(BlockKey pos, CableFace attach) {
        NodeKind existing = occupied.get(pos);
        // A cable cannot overwrite an exchange.
        if (existing == NodeKind.EXCHANGE) {
            return;
        }
        if (existing == NodeKind.CABLE) {
            // Placing again with NONE leaves an existing face in place; only a non-NONE face is
            // applied.
            if (attach != CableFace.NONE) {
                setCableAttach(pos, attach);
            }
            return;
        }
        occupied.put(pos, NodeKind.CABLE);
        if (attach != CableFace.NONE) {
            cableAttach.put(pos, attach);
        }
        plantEpoch++;
        // No fault pass here, since adding a position cannot break a stored path.
        healIntactCircuits();
    }

    public void setCableAttach(BlockKey pos, CableFace attach) {
        if (occupied.get(pos) != NodeKind.CABLE) {
            return;
        }
        CableFace previous = cableAttach.getOrDefault(pos, CableFace.NONE);
        if (previous == attach) {
            return;
        }
        // NONE is kept as an absent entry rather than a stored value.
        if (attach == CableFace.NONE) {
            cableAttach.remove(pos);
        } else {
            cableAttach.put(pos, attach);
        }
        plantEpoch++;
        // Faulting runs before healing, so a circuit ends UP exactly when its path is intact after
        // the change.
        faultCircuitsMissingPath();
        healIntactCircuits();
    }

    public String placeExchange(BlockKey pos, String address) {
        return placeExchange(pos, address, null);
    }

    public String placeExchange(BlockKey pos, String address, BlockKey attachPos) {
        String current = addressByPos.get(pos);
        // An existing exchange keeps its address; the requested address is ignored and only the
        // attach link is updated, bumping the epoch only when it actually changes.
        if (current != null) {
            BlockKey previous = exchangeAttach.get(pos);
            if (attachPos == null) {
                if (previous != null) {
                    exchangeAttach.remove(pos);
                    plantEpoch++;
                }
            } else if (!attachPos.equals(previous)) {
                exchangeAttach.put(pos, attachPos);
                plantEpoch++;
            }
            healIntactCircuits();
            return current;
        }
        // The returned address is whatever HexAddresses.allocate yields given the addresses
        // already taken, so callers must use the return value, not the requested one.
        String resolved = HexAddresses.allocate(exchanges.keySet(), address);
        occupied.put(pos, NodeKind.EXCHANGE);
        exchanges.put(resolved, pos);
        addressByPos.put(pos, resolved);
        if (attachPos != null) {
            exchangeAttach.put(pos, attachPos);
        }
        plantEpoch++;
        healIntactCircuits();
        return resolved;
    }

    public void remove(BlockKey pos) {
        // Unknown positions are ignored without bumping the epoch.
        if (!occupied.containsKey(pos)) {
            return;
        }
        removeInternal(pos);
        plantEpoch++;
        faultCircuitsMissingPath();
        healIntactCircuits();
    }

    public ReconcileReport reconcileChunk(ChunkKey chunk, Set<BlockKey> actualCables,
            Map<BlockKey, String> actualExchanges) {
        return reconcileChunk(chunk, actualCables, actualExchanges, Map.of());
    }

    public ReconcileReport reconcileChunk(ChunkKey chunk, Set<BlockKey> actualCables,
            Map<BlockKey, String> actualExchanges, Map<BlockKey, BlockKey> attachFor) {
        // Recorded positions in this chunk that the world no longer has become ghosts and are
        // dropped; world positions touching the recorded plant become orphans and are adopted.
        // World blocks not connected to any recorded position stay unrecorded.
        Set<BlockKey> expected = occupiedInChunk(chunk);
        Set<BlockKey> ghosts = new HashSet<>();
        Set<BlockKey> orphans = new HashSet<>();
        for (BlockKey pos : expected) {
            boolean present = actualCables.contains(pos) || actualExchanges.containsKey(pos);
            if (!present) {
                ghosts.add(pos);
                removeInternal(pos);
            } else if (actualExchanges.containsKey(pos) && attachFor.containsKey(pos)) {
                placeExchange(pos, actualExchanges.get(pos), attachFor.get(pos));
            }
        }
        Set<BlockKey> actual = new HashSet<>(actualCables);
        actual.addAll(actualExchanges.keySet());
        // An adopted node puts its neighbours back on the list, so a run of new cables is adopted
        // whatever order the set gives.
        List<BlockKey> pending = new ArrayList<>(actual);
        for (int i = 0; i < pending.size(); i++) {
            BlockKey pos = pending.get(i);
            // Positions outside the chunk, not in the world or already known are skipped.
            if (!pos.chunk().equals(chunk) || !actual.contains(pos) || occupied.containsKey(pos)) {
                continue;
            }
            boolean adjacentToPlant = false;
            // Only a world block touching an already recorded position is adopted, including one
            // adopted earlier in this pass.
            for (BlockKey neighbor : pos.neighbors()) {
                if (occupied.containsKey(neighbor)) {
                    adjacentToPlant = true;
                    break;
                }
            }
            if (adjacentToPlant) {
                orphans.add(pos);
                // Example: plant at x=0 and new cables at x=1, 2, 3 listed as 3, 1, 2; 3 is
                // skipped at first, adopting 1 re-adds 2, and adopting 2 re-adds 3, which is then
                // adopted. Neighbours outside the chunk or already recorded are dropped by the
                // check above, so the list stops growing once nothing new is adopted.
                pending.addAll(pos.neighbors());
                if (actualExchanges.containsKey(pos)) {
                    // attachFor.get returns null when no attach is known, which places the
                    // exchange with no attach link.
                    placeExchange(pos, actualExchanges.get(pos), attachFor.get(pos));
                } else {
                    placeCable(pos);
                }
            }
        }
        // Only ghost removals need this bump; each adoption already bumped the epoch inside
        // placeCable or placeExchange.
        if (!ghosts.isEmpty()) {
            plantEpoch++;
        }
        // removeInternal skips the circuit checks, so they run once here for the whole chunk.
        faultCircuitsMissingPath();
        healIntactCircuits();
        return new ReconcileReport(ghosts, orphans);
    }

    public TopologyResult<Circuit> commission(String from, String to) {
        // The configured limit, where 0 or less means no limit.
        return commission(from, to, HexEnergyRules.maxCircuitLength());
    }

    public TopologyResult<Circuit> commission(String from, String to, int maxLength) {
        // The checks run in this order, so e.g. an unknown address with an UP circuit still
        // reports UNKNOWN_EXCHANGE.
        if (from.equals(to)) {
            return TopologyResult.fail(TopologyError.SAME_EXCHANGE);
        }
        BlockKey start = exchanges.get(from);
        BlockKey goal = exchanges.get(to);
        if (start == null || goal == null) {
            return TopologyResult.fail(TopologyError.UNKNOWN_EXCHANGE);
        }
        Circuit existing = circuitForPair(from, to);
        // A FAULTED circuit for the pair is not an error; it is re-laid below and keeps its id.
        if (existing != null && existing.state() == CircuitState.UP) {
            return TopologyResult.fail(TopologyError.CIRCUIT_EXISTS);
        }
        List<BlockKey> path = shortestPath(start, goal);
        if (path == null) {
            return TopologyResult.fail(TopologyError.NO_PLANT_PATH);
        }
        // Weight counts steps, not nodes: exchange, two cables, exchange is 4 nodes and weight 3.
        int weight = Math.max(0, path.size() - 1);
        if (!HexEnergyRules.withinCircuitLength(weight, maxLength)) {
            return TopologyResult.fail(TopologyError.PATH_TOO_LONG);
        }
        if (existing != null) {
            existing.replacePath(path, weight, from);
            pairToCircuit.put(pairKey(from, to), existing.id());
            return TopologyResult.ok(existing);
        }
        // The Circuit constructor orders the endpoints, so from may end up as endpointB;
        // commissionedBy still records from.
        Circuit created = new Circuit(UUID.randomUUID(), from, to, path, weight, CircuitState.UP, 1, from);
        circuits.put(created.id(), created);
        pairToCircuit.put(pairKey(from, to), created.id());
        return TopologyResult.ok(created);
    }

    public TopologyResult<Circuit> decommission(UUID circuitId, String requester) {
        Circuit circuit = circuits.get(circuitId);
        if (circuit == null || circuit.state() == CircuitState.DOWN) {
            return TopologyResult.fail(TopologyError.NO_CIRCUIT);
        }
        // Only one of the two endpoint addresses may take a circuit down.
        if (!circuit.hasEndpoint(requester)) {
            return TopologyResult.fail(TopologyError.NOT_ENDPOINT);
        }
        // The circuit record stays in circuits as DOWN; removing the pair mapping means a later
        // commission for the same pair creates a new circuit with a new id.
        pairToCircuit.remove(pairKey(circuit.endpointA(), circuit.endpointB()));
        circuit.setState(CircuitState.DOWN);
        return TopologyResult.ok(circuit);
    }

    public TopologyResult<SendQuote> quoteSend(String from, String to) {
        Circuit circuit = circuitForPair(from, to);
        if (circuit == null || circuit.state() == CircuitState.DOWN) {
            return TopologyResult.fail(TopologyError.NO_CIRCUIT);
        }
        if (circuit.state() == CircuitState.FAULTED) {
            return TopologyResult.fail(TopologyError.CIRCUIT_FAULTED);
        }
        // Priced from the sealed weight fixed at commissioning, with the endpoint order
        // irrelevant.
        return TopologyResult.ok(new SendQuote(circuit, HexEnergyRules.cost(circuit.sealedWeight())));
    }

    public TopologyResult<SendQuote> send(String from, String to, int availableEnergy) {
        TopologyResult<SendQuote> quote = quoteSend(from, to);
        if (!quote.isOk()) {
            return quote;
        }
        // Energy equal to the cost is enough; nothing is deducted here, the quote is simply
        // returned.
        if (availableEnergy < quote.value().energyCost()) {
            return TopologyResult.fail(TopologyError.NO_ENERGY);
        }
        return quote;
    }

    public record SendQuote(Circuit circuit, int energyCost) {
    }

    public record ReconcileReport(Set<BlockKey> ghosts, Set<BlockKey> orphans) {
    }

    /**
     * Clears every per-position entry but leaves the epoch and circuit states to the caller.
     */
    private void removeInternal(BlockKey pos) {
        occupied.remove(pos);
        String address = addressByPos.remove(pos);
        exchangeAttach.remove(pos);
        cableAttach.remove(pos);
        if (address != null) {
            exchanges.remove(address);
        }
    }

    private void faultCircuitsMissingPath() {
        Set<BlockKey> keys = occupied.keySet();
        for (Circuit circuit : circuits.values()) {
            // Only UP circuits can be faulted here; FAULTED and DOWN ones are left alone.
            if (circuit.state() != CircuitState.UP || circuit.pathIntact(keys)) {
                continue;
            }
            circuit.setState(CircuitState.FAULTED);
        }
    }

    private void healIntactCircuits() {
        Set<BlockKey> keys = occupied.keySet();
        for (Circuit circuit : circuits.values()) {
            // Only FAULTED circuits are revived; a DOWN circuit stays down even if its path is
            // whole.
            if (circuit.state() != CircuitState.FAULTED || !circuit.pathIntact(keys)) {
                continue;
            }
            circuit.setState(CircuitState.UP);
        }
    }

    /**
     * Unweighted breadth-first search, so the first time the goal is discovered gives a path with
     * the fewest nodes. previous doubles as the visited set, and start maps to itself so
     * reconstruct knows where to stop. Returns null when the goal cannot be reached.
     */
    private List<BlockKey> shortestPath(BlockKey start, BlockKey goal) {
        if (start.equals(goal)) {
            return List.of(start);
        }
        ArrayDeque<BlockKey> queue = new ArrayDeque<>();
        Map<BlockKey, BlockKey> previous = new HashMap<>();
        queue.add(start);
        previous.put(start, start);
        while (!queue.isEmpty()) {
            BlockKey current = queue.removeFirst();
            for (BlockKey neighbor : walkableNeighbors(current)) {
                if (previous.containsKey(neighbor)) {
                    continue;
                }
                previous.put(neighbor, current);
                // The goal is tested when discovered rather than when dequeued, ending the search
                // one layer earlier.
                if (neighbor.equals(goal)) {
                    return reconstruct(previous, start, goal);
                }
                queue.addLast(neighbor);
            }
        }
        return null;
    }

    private List<BlockKey> walkableNeighbors(BlockKey current) {
        NodeKind kind = occupied.get(current);
        // An exchange can only step to its own attach block, and only while that block is
        // recorded.
        if (kind == NodeKind.EXCHANGE) {
            BlockKey attach = exchangeAttach.get(current);
            if (attach == null || !occupied.containsKey(attach)) {
                return List.of();
            }
            return List.of(attach);
        }
        List<BlockKey> result = new ArrayList<>(6);
        for (BlockKey neighbor : current.neighbors()) {
            NodeKind neighborKind = occupied.get(neighbor);
            if (neighborKind == NodeKind.CABLE) {
                result.add(neighbor);
            } else if (neighborKind == NodeKind.EXCHANGE && current.equals(exchangeAttach.get(neighbor))) {
                result.add(neighbor);
            }
        }
        return result;
    }

    /**
     * Walks previous links back from goal to start and reverses them, so the list runs start to
     * goal; goal must be reachable through previous.
     */
    private static List<BlockKey> reconstruct(Map<BlockKey, BlockKey> previous, BlockKey start, BlockKey goal) {
        List<BlockKey> path = new ArrayList<>();
        BlockKey cursor = goal;
        while (!cursor.equals(start)) {
            path.add(cursor);
            cursor = previous.get(cursor);
        }
        path.add(start);
        Collections.reverse(path);
        return path;
    }
}
