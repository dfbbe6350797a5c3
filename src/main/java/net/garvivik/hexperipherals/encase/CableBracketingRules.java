package net.garvivik.hexperipherals.encase;

import net.garvivik.hexperipherals.block.CableAttach;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/**
 * Pure functions behind cable bracketing — Create brackets mounted on cables — free of Create
 * classes and game state.
 */
public final class CableBracketingRules {
    private CableBracketingRules() {}

    /** The two kinds of Create brackets a cable may take. */
    public enum BracketKind {
        /** Thin {@code high_data_cable} gets a pipe bracket. */
        PIPE,
        /** Any other bracketable cable gets a shaft bracket. */
        SHAFT
    }

    /**
     * The bracket axis that suits a cable's connections: 1–2 collinear connections identify
     * their axis. {@code null} for no connection or an inconsistent set, with
     * {@link #connectionCount} telling the two apart.
     */
    @Nullable
    public static Direction.Axis axis(boolean north, boolean east, boolean south, boolean west, boolean up, boolean down) {
        int count = connectionCount(north, east, south, west, up, down);
        // One connection gives its own axis, e.g. east alone gives X.
        if (count == 1) return north || south ? Direction.Axis.Z : east || west ? Direction.Axis.X : Direction.Axis.Y;
        // Two connections count only when they are opposite. A bend such as north+east falls
        // through to null.
        if (count == 2) {
            if (north && south) return Direction.Axis.Z;
            if (east && west) return Direction.Axis.X;
            if (up && down) return Direction.Axis.Y;
        }
        // Zero connections, three or more, or a bent pair.
        return null;
    }

    public static int connectionCount(boolean north, boolean east, boolean south, boolean west, boolean up, boolean down) {
        int count = 0;
        if (north) count++;
        if (east) count++;
        if (south) count++;
        if (west) count++;
        if (up) count++;
        if (down) count++;
        return count;
    }

    /** Where a cable may be bracketed: either kind. */
    public static boolean canBracket(boolean thinHighData, boolean bareCc) {
        return thinHighData || bareCc;
    }

    /** Pipe vs. shaft, from the cable kind only. */
    public static BracketKind kind(boolean thinHighData, boolean bareCc) {
        // bareCc is not consulted: anything not thin high-data gets a shaft bracket.
        return thinHighData ? BracketKind.PIPE : BracketKind.SHAFT;
    }

    /**
     * The facing and axis flag written into the bracket's block state.
     */
    public record SuitableBracket(Direction facing, boolean axisAlongFirst) {}

    /**
     * The bracket mounted on {@code clickedFace} around a cable running along {@code cableAxis};
     * {@code null} if there is no cable axis or it matches the clicked face's axis.
     */
    @Nullable
    public static SuitableBracket suitable(Direction.Axis cableAxis, Direction clickedFace) {
        // A bracket cannot sit on a face the cable runs through.
        if (cableAxis == null || cableAxis == clickedFace.getAxis()) return null;
        var faceAxis = clickedFace.getAxis();
        // North/south faces mark a vertical cable. The other faces mark a cable along Z, and the
        // flag is stored negated. Example: clicking UP on a cable along X stores true; on a cable
        // along Z it stores false.
        boolean alongFirst = faceAxis == Direction.Axis.Z ? cableAxis == Direction.Axis.Y : cableAxis == Direction.Axis.Z;
        return new SuitableBracket(clickedFace, !alongFirst);
    }

    /**
     * The axis to use when the cable has no connections: the look axis if it differs from the
     * clicked face's axis, otherwise the first other axis.
     */
    public static Direction.Axis fallbackAxis(Direction clickedFace, Direction look) {
        if (look.getAxis() != clickedFace.getAxis()) return look.getAxis();
        // Axis order is X, Y, Z: an X face falls back to Y, a Y or Z face falls back to X.
        for (var a : Direction.Axis.values()) {
            if (a != clickedFace.getAxis()) return a;
        }
        return Direction.Axis.Y;
    }

    /**
     * The bracket for a cable with the given connections, tried first on the clicked face and then
     * on the face opposite the player's look. Inconsistent connections suit nothing.
     */
    @Nullable
    public static SuitableBracket resolve(boolean north, boolean east, boolean south, boolean west, boolean up, boolean down,
                                          Direction clickedFace, Direction look) {
        var axis = axis(north, east, south, west, up, down);
        int count = connectionCount(north, east, south, west, up, down);
        // No connections falls back to the look; an inconsistent set suits nothing.
        if (axis == null && count != 0) return null;
        if (axis == null) axis = fallbackAxis(clickedFace, look);
        var suitable = suitable(axis, clickedFace);
        // Example: clicking UP on a vertical cable while looking north mounts the bracket on the
        // SOUTH face.
        if (suitable == null) suitable = suitable(axis, look.getOpposite());
        return suitable;
    }

    /**
     * The attach to carry <em>while bracketed</em>: a bracketed cable forms into the centred
     * segment ({@code CENTER}); otherwise the current attach is kept.
     */
    public static CableAttach formedAttach(boolean bracketed, CableAttach natural) {
        return bracketed ? CableAttach.CENTER : natural;
    }
}
