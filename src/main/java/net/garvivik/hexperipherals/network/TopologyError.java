/*
 * Failure reasons carried by a failed TopologyResult; successful results carry none.
 */
package net.garvivik.hexperipherals.network;

public enum TopologyError {
    NO_CIRCUIT,
    NO_PLANT_PATH,
    CIRCUIT_EXISTS,
    CIRCUIT_FAULTED,
    NO_ENERGY,
    NOT_ENDPOINT,
    UNKNOWN_EXCHANGE,
    SAME_EXCHANGE,
    PATH_TOO_LONG
}
