/*
 * Builds axis-aligned boxes in block-pixel space (0 to 16 per axis) for cable shapes. The shapes
 * are a bracket slab against one face, an 8-pixel core that is shifted 4 pixels toward the faces
 * it hugs, and arms extruded from that core out to the block edge. isolation assembles the full
 * list from the attach face, per-direction link faces and per-direction wrap modes, all indexed in
 * CableFace.DIRS order. wrapNeighbor and riseNeighbor give the diagonal block positions that the
 * wrap and rise shapes reach toward.
 */
package net.garvivik.hexperipherals.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;

public final class CableBoxes {

    /**
     * Low bound of the centred core on each axis; the high bound is INNER = 12, so the centred
     * core spans 4..12.
     */
    public static final int OUTER = 4;

    public static final int INNER = 16 - OUTER;

    /**
     * Core width, 12 - 4 = 8 pixels.
     */
    public static final int TUBE = INNER - OUTER;

    /**
     * Corners in pixels; a Box may hold swapped corners until normalized is called.
     */
    public record Box(int x1, int y1, int z1, int x2, int y2, int z2) {

        /**
         * Puts the smaller value of each pair first, e.g. (10,0,0,4,16,16) becomes
         * (4,0,0,10,16,16).
         */
        public Box normalized() {
            return new Box(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2),
                    Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
        }

        /**
         * Shrinks only the sides not flush with the block edge, e.g. (0,4,4,16,12,12).inset(1)
         * gives (0,5,5,16,11,11). Too large an inset crosses over and is re-normalized rather than
         * becoming empty: 4..12 inset by 5 gives 9 and 7, normalized to 7..9.
         */
        public Box inset(int amount) {
            return new Box(flushInset(x1, amount, true), flushInset(y1, amount, true), flushInset(z1, amount, true),
                    flushInset(x2, amount, false), flushInset(y2, amount, false), flushInset(z2, amount, false))
                    .normalized();
        }

        /**
         * Unlike inset, also pulls in sides sitting at 0 or 16.
         */
        public Box insetAll(int amount) {
            return new Box(x1 + amount, y1 + amount, z1 + amount,
                    x2 - amount, y2 - amount, z2 - amount).normalized();
        }

        /**
         * True when any extent is zero or negative. This happens for an arm extruded toward a face
         * the hub already touches, where both bounds equal 16 or both equal 0.
         */
        public boolean empty() {
            return x2 <= x1 || y2 <= y1 || z2 <= z1;
        }
    }

    private CableBoxes() {
    }

    /**
     * A 12x12 slab, 6 pixels deep, against the given face, e.g. DOWN spans y 0..6 and x,z 2..14.
     */
    public static Box bracketCradle(Direction facing) {
        return switch (facing) {
            case DOWN -> new Box(2, 0, 2, 14, 6, 14);
            case UP -> new Box(2, 10, 2, 14, 16, 14);
            case NORTH -> new Box(2, 2, 0, 14, 14, 6);
            case SOUTH -> new Box(2, 2, 10, 14, 14, 16);
            case WEST -> new Box(0, 2, 2, 6, 14, 14);
            case EAST -> new Box(10, 2, 2, 16, 14, 14);
        };
    }

    public static Box core(CableFace attach) {
        return core(List.of(attach));
    }

    /**
     * Each axis takes its 4-pixel shift from the first non-NONE face that has a component on that
     * axis; later faces on that axis are ignored. No faces gives the centred 4..12 cube. For
     * example, [DOWN, EAST] gives (8,0,4,16,8,12).
     */
    public static Box core(Iterable<CableFace> faces) {
        int ox = 0;
        int oy = 0;
        int oz = 0;
        boolean xSet = false;
        boolean ySet = false;
        boolean zSet = false;

        for (CableFace face : faces) {
            if (face == null || face == CableFace.NONE) {
                continue;
            }

            if (face.dx() != 0 && !xSet) { ox = face.ox(); xSet = true; }
            if (face.dy() != 0 && !ySet) { oy = face.oy(); ySet = true; }
            if (face.dz() != 0 && !zSet) { oz = face.oz(); zSet = true; }
        }

        return new Box(OUTER + ox, OUTER + oy, OUTER + oz,
                INNER + ox, INNER + oy, INNER + oz);
    }

    /**
     * links and wraps are indexed like CableFace.DIRS and either array may be null. A non-null
     * link entry, even NONE, gets an arm. Otherwise an AROUND wrap gets an arm and a RISE wrap
     * gets an outer corner box. The attach direction never gets an arm, and the hub is always the
     * first box.
     */
    public static List<Box> isolation(CableFace attach, CableFace[] links, CableWrap[] wraps) {
        List<Box> boxes = new ArrayList<>();

        Box hub = core(hugs(attach, links));

        boxes.add(hub);

        for (int i = 0; i < CableFace.DIRS.length; i++) {
            CableFace along = CableFace.DIRS[i];
            if (along == attach) {
                continue;
            }

            if (links != null && links[i] != null) {
                addArm(boxes, hub, along);
            } else {
                // A missing wraps array or a null entry counts as CableWrap.NONE, which adds
                // nothing.
                CableWrap wrap = wraps != null && wraps[i] != null ? wraps[i] : CableWrap.NONE;

                if (wrap == CableWrap.AROUND) {
                    addArm(boxes, hub, along);
                } else if (wrap == CableWrap.RISE) {
                    boxes.add(outerCorner(attach, along, attach.opposite()));
                }
            }
        }

        return boxes;
    }

    /**
     * Collects the faces the hub shifts toward, with attach first so it claims its own axis in
     * core.
     */
    private static List<CableFace> hugs(CableFace attach, CableFace[] links) {
        List<CableFace> faces = new ArrayList<>();
        if (attach != CableFace.NONE) {
            faces.add(attach);
        }
        if (links == null) {
            return faces;
        }

        boolean hasVerticalLink = false;
        List<CableFace> horizontalSteps = new ArrayList<>();

        for (int i = 0; i < CableFace.DIRS.length; i++) {
            CableFace along = CableFace.DIRS[i];

            if (along == attach) {
                continue;
            }

            CableFace theirs = links[i];

            if (theirs == null) {
                continue;
            }

            // A neighbour face parallel to attach is skipped. With no attach, any non-NONE
            // neighbour face counts.
            if (theirs != CableFace.NONE && (attach == CableFace.NONE || theirs.perpendicularTo(attach))) {
                faces.add(theirs);
            }

            if (vertical(along)) {
                hasVerticalLink = true;
            } else if (horizontal(along) && vertical(theirs)) {
                horizontalSteps.add(along);
            }
        }

        // For an unattached cable with a vertical link, exactly one horizontal link whose
        // neighbour face is vertical also pulls the hub that way. With two or more such links,
        // none are added.
        if (attach == CableFace.NONE && hasVerticalLink && horizontalSteps.size() == 1) {
            faces.addAll(horizontalSteps);
        }

        return faces;
    }

    private static boolean vertical(CableFace face) {
        return face == CableFace.DOWN || face == CableFace.UP;
    }

    private static boolean horizontal(CableFace face) {
        return face == CableFace.NORTH || face == CableFace.SOUTH || face == CableFace.WEST || face == CableFace.EAST;
    }

    /**
     * Offsets by the sum of both unit vectors, e.g. attach DOWN and edge NORTH give (0,-1,-1), the
     * block diagonally below and to the north.
     */
    public static BlockKey wrapNeighbor(BlockKey pos, CableFace attach, CableFace edge) {
        return pos.offset(
                attach.dx() + edge.dx(),
                attach.dy() + edge.dy(),
                attach.dz() + edge.dz()
        );
    }

    /**
     * Same as wrapNeighbor with the attach face flipped: attach DOWN and edge NORTH give (0,1,-1).
     */
    public static BlockKey riseNeighbor(BlockKey pos, CableFace attach, CableFace edge) {
        return wrapNeighbor(pos, attach.opposite(), edge);
    }

    /**
     * Starts from core(attach) and stretches the axes of along and side to an outer half of the
     * block. For attach DOWN, along NORTH and side UP, the result is (4,8,0,12,16,8).
     */
    private static Box outerCorner(CableFace attach, CableFace along, CableFace side) {
        Box ours = core(attach);
        int sx = side == null || side == CableFace.NONE ? 0 : side.dx();
        int sy = side == null || side == CableFace.NONE ? 0 : side.dy();
        int sz = side == null || side == CableFace.NONE ? 0 : side.dz();

        return new Box(
                axisOuterLow(ours.x1(), along.dx(), sx),
                axisOuterLow(ours.y1(), along.dy(), sy),
                axisOuterLow(ours.z1(), along.dz(), sz),
                axisOuterHigh(ours.x2(), along.dx(), sx),
                axisOuterHigh(ours.y2(), along.dy(), sy),
                axisOuterHigh(ours.z2(), along.dz(), sz));
    }

    private static void addArm(List<Box> boxes, Box hub, CableFace along) {
        Box arm = extrudeToFace(hub, along);

        if (!arm.empty()) {
            boxes.add(arm);
        }
    }

    /**
     * A negative component maps to 0 and a positive one to 8. Because the negative check comes
     * first, a negative value on the axis takes precedence over a positive one.
     */
    private static int axisOuterLow(int coreLow, int along, int side) {
        if (along < 0 || side < 0) {
            return 0;
        } else if (along > 0 || side > 0) {
            return OUTER * 2;
        } else {
            return coreLow;
        }
    }

    /**
     * A positive component maps to 16 and a negative one to 8, with positive checked first. So
     * along -1 with side +1 spans the whole axis, 0..16.
     */
    private static int axisOuterHigh(int coreHigh, int along, int side) {
        if (along > 0 || side > 0) {
            return 16;
        } else if (along < 0 || side < 0) {
            return OUTER * 2;
        } else {
            return coreHigh;
        }
    }

    /**
     * Keeps the hub's cross-section and spans from the hub's face to the block edge on the one
     * axis along points to. For example, hub (4,0,4,12,8,12) toward EAST gives (12,0,4,16,8,12).
     * The last branch handles positive z.
     */
    private static Box extrudeToFace(Box aligned, CableFace along) {
        int x1 = aligned.x1();
        int y1 = aligned.y1();
        int z1 = aligned.z1();
        int x2 = aligned.x2();
        int y2 = aligned.y2();
        int z2 = aligned.z2();

        if (along.dx() < 0) {
            x1 = 0;
            x2 = aligned.x1();
        } else if (along.dx() > 0) {
            x1 = aligned.x2();
            x2 = 16;
        } else if (along.dy() < 0) {
            y1 = 0;
            y2 = aligned.y1();
        } else if (along.dy() > 0) {
            y1 = aligned.y2();
            y2 = 16;
        } else if (along.dz() < 0) {
            z1 = 0;
            z2 = aligned.z1();
        } else {
            z1 = aligned.z2();
            z2 = 16;
        }

        return new Box(x1, y1, z1, x2, y2, z2);
    }

    /**
     * When lowSide is true this is a low side and grows by inset; otherwise it is a high side and
     * shrinks. Values already at 0 or 16 are left alone.
     */
    private static int flushInset(int value, int inset, boolean lowSide) {
        if (lowSide) {
            return value <= 0 ? value : value + inset;
        }

        return value >= 16 ? value : value - inset;
    }
}
