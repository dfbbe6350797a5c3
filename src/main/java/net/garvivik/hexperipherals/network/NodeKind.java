package net.garvivik.hexperipherals.network;

/**
 * Kind of an occupied plant position; a position missing from the map is empty.
 */
public enum NodeKind {
    /** Plant: carries circuit paths. */
    CABLE,
    /** A registered network address that joins the plant through its attach position. */
    EXCHANGE
}
