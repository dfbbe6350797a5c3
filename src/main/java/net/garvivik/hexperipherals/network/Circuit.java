/*
 * Holds one circuit between two exchange addresses: its stored path, sealed weight, state, an
 * epoch counter and the address that commissioned it. The constructor orders the endpoints with
 * CableTopology.orderedPair, so endpointA is never greater than endpointB. The package-private
 * setState, replacePath and pathIntact are what CableTopology uses to fault, heal and re-lay
 * circuits, and epoch grows on every real state change or re-lay.
 */
package net.garvivik.hexperipherals.network;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class Circuit {

    private final UUID id;
    private final String endpointA; // lexicographically smaller — the pair key
    private final String endpointB;
    /**
     * Replaced wholesale as an immutable copy; path() hands out a read-only view.
     */
    private List<BlockKey> path;
    /**
     * Changes only through replacePath, so send costs follow the weight sealed at the last
     * commission.
     */
    private int sealedWeight;
    private CircuitState state;
    private int epoch;
    private String commissionedBy;

    public Circuit(
            UUID id,
            String endpointA,
            String endpointB,
            List<BlockKey> path,
            int sealedWeight,
            CircuitState state,
            int epoch,
            String commissionedBy) {
        this.id = id;
        String[] ordered = CableTopology.orderedPair(endpointA, endpointB);
        this.endpointA = ordered[0];
        this.endpointB = ordered[1];
        this.path = List.copyOf(path);
        this.sealedWeight = sealedWeight;
        this.state = state;
        this.epoch = epoch;
        this.commissionedBy = commissionedBy;
    }

    public UUID id() {
        return id;
    }

    public String endpointA() {
        return endpointA;
    }

    public String endpointB() {
        return endpointB;
    }

    /**
     * Returns null when address is neither endpoint.
     */
    public String peerOf(String address) {
        if (endpointA.equals(address)) {
            return endpointB;
        }
        if (endpointB.equals(address)) {
            return endpointA;
        }
        return null;
    }

    public boolean hasEndpoint(String address) {
        return endpointA.equals(address) || endpointB.equals(address);
    }

    public List<BlockKey> path() {
        return Collections.unmodifiableList(path);
    }

    public int sealedWeight() {
        return sealedWeight;
    }

    public CircuitState state() {
        return state;
    }

    public int epoch() {
        return epoch;
    }

    public String commissionedBy() {
        return commissionedBy;
    }

    void setState(CircuitState state) {
        // Setting the same state again leaves epoch unchanged.
        if (this.state != state) {
            this.state = state;
            this.epoch++;
        }
    }

    /**
     * Always bumps epoch and forces UP, even if the circuit was already UP.
     */
    void replacePath(List<BlockKey> path, int sealedWeight, String commissionedBy) {
        this.path = List.copyOf(path);
        this.sealedWeight = sealedWeight;
        this.commissionedBy = commissionedBy;
        this.state = CircuitState.UP;
        this.epoch++;
    }

    /**
     * True when every node is recorded and each consecutive pair is face-adjacent; node kinds and
     * attach links are not checked, and an empty path counts as intact.
     */
    boolean pathIntact(Set<BlockKey> occupied) {
        BlockKey previous = null;
        for (BlockKey key : path) {
            if (!occupied.contains(key)) {
                return false;
            }
            if (previous != null && !previous.isFaceAdjacent(key)) {
                return false;
            }
            previous = key;
        }
        return true;
    }
}
