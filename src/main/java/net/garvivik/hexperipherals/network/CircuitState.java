package net.garvivik.hexperipherals.network;

public enum CircuitState {
    /**
     * Path intact; sends are allowed and billed by sealed weight.
     */
    UP,
    /** Plant path incomplete; endpoints stay bound, traffic blocked until re-laid. */
    FAULTED,
    /** Circuit decommissioned; the binding is gone and the id is retired. */
    DOWN
}
