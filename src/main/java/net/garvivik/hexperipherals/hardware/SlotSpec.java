/*
 * One slot in a layout: its kind and its x and y position. A null kind is rejected at
 * construction.
 */
package net.garvivik.hexperipherals.hardware;

public record SlotSpec(SlotKind kind, int x, int y) {
    public SlotSpec {
        if (kind == null) {
            throw new IllegalArgumentException("kind");
        }
    }
}
