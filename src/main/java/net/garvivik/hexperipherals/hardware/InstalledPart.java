/*
 * Pairs a part kind with its tier; HardwareProfile.compile reads a list of these.
 */
package net.garvivik.hexperipherals.hardware;

public record InstalledPart(PartKind kind, PartTier tier) {
}
