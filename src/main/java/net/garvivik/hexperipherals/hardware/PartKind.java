/*
 * Kinds of part the hardware code recognises; SlotRules decides where each kind fits, and
 * HardwareSettings decides what it provides.
 */
package net.garvivik.hexperipherals.hardware;

public enum PartKind {
    CPU,
    RAM,
    HDD,
    DISK,
    RACK_SERVER,
    RACK_DRIVE_STORE
}
