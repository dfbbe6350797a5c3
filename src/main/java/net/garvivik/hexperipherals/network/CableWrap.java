/*
 * Lists three cable wrap values: NONE, AROUND and RISE.
 */
package net.garvivik.hexperipherals.network;

public enum CableWrap {
    NONE,
    AROUND,
    RISE
}
