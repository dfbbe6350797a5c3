package net.garvivik.hexperipherals.block;

import java.util.Locale;

import net.garvivik.hexperipherals.network.CableFace;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/**
 * Which face of its block a high-data cable is mounted on. {@link #CENTER} is a
 * free-standing cable with no mount.
 */
public enum CableAttach implements StringRepresentable {
    /**
     * The constant names must match Direction's names (CENTER aside), because asDirection, of and
     * toFace all convert by name.
     */
    CENTER,
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The host surface a non-centre attachment rests on, else {@code null}. */
    public @Nullable Direction asDirection() {
        // Direction.byName is looked up with the lower-case name, so DOWN becomes "down". CENTER
        // is handled first and maps to null.
        return this == CENTER ? null : Direction.byName(getSerializedName());
    }

    /** The attachment with the same name as {@code side}. */
    public static CableAttach of(Direction side) {
        return CableAttach.valueOf(side.getSerializedName().toUpperCase(Locale.ROOT));
    }

    /** Host-or-none: {@link CableFace#NONE} for {@link #CENTER}, else the attached face. */
    public CableFace toFace() {
        // CableFace.valueOf throws IllegalArgumentException if CableFace has no constant of the
        // same name.
        return this == CENTER ? CableFace.NONE : CableFace.valueOf(name());
    }
}
