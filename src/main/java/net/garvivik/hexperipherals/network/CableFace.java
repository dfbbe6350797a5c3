/*
 * Six unit directions plus NONE, each with a unit vector and a pixel shift of 4 times that vector,
 * which CableBoxes.core uses to move the cable core. DIRS fixes the index order used by
 * per-direction arrays such as links and wraps. dirIndex and byDirIndex convert between a face and
 * that index.
 */
package net.garvivik.hexperipherals.network;

public enum CableFace {
    NONE(0, 0, 0),
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    /**
     * Same order as the declarations with NONE left out, so NORTH has index 2.
     */
    public static final CableFace[] DIRS =
            {DOWN, UP, NORTH, SOUTH, WEST, EAST};

    /**
     * Shift in pixels; half the 8-pixel core width, so a shifted core just reaches the block edge
     * (12 + 4 = 16).
     */
    public static final int SHIFT = 4;

    private final int dx;
    private final int dy;
    private final int dz;

    CableFace(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int dx() {
        return this.dx;
    }

    public int dy() {
        return this.dy;
    }

    public int dz() {
        return this.dz;
    }

    /**
     * EAST.ox() is 4, WEST.ox() is -4, and NONE gives 0.
     */
    public int ox() {
        return this.dx * SHIFT;
    }

    public int oy() {
        return this.dy * SHIFT;
    }

    public int oz() {
        return this.dz * SHIFT;
    }

    public CableFace opposite() {
        return switch (this) {
            case NONE -> NONE;
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /**
     * NONE is never perpendicular to anything, e.g. NORTH to EAST is true and NORTH to SOUTH is
     * false.
     */
    public boolean perpendicularTo(CableFace face) {
        return this != NONE && face != NONE && this != face && this != face.opposite();
    }

    /**
     * Linear scan over the six entries; NONE has no index and throws.
     */
    public int dirIndex() {
        for (int i = 0; i < DIRS.length; i++) {
            if (DIRS[i] == this) return i;
        }
        throw new IllegalArgumentException("No dir index for " + this);
    }

    /**
     * An index outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public static CableFace byDirIndex(int index) {
        return DIRS[index];
    }
}
