/*
 * Pure rules behind cable encasing, written over property-name sets and booleans so they do not
 * depend on block states. They cover which boolean properties may be copied between cable forms,
 * whether a direction counts as connected, when the centre is locked, which opening wall size
 * applies, and which wrap shape a cable takes.
 */
package net.garvivik.hexperipherals.encase;

import java.util.HashSet;
import java.util.Set;

import net.garvivik.hexperipherals.network.CableWrap;

public final class CableEncasingRules {
    public static final Set<String> DIRECTION_BOOLEANS = Set.of("north", "east", "south", "west", "up", "down");
    /**
     * Same as the direction set plus waterlogged, so copying also keeps the water state.
     */
    public static final Set<String> COPYABLE_BOOLEANS = Set.of("north", "east", "south", "west", "up", "down", "waterlogged");
    public static final int HIGH_DATA_OPENING_WALL = 4;
    public static final int CC_OPENING_WALL = 6;

    private CableEncasingRules() {
    }

    public static boolean locksCenter(boolean selfEncased, boolean neighborEncased, boolean neighborExchangePort,
                                      boolean neighborBracketed) {
        // True if any one of the four conditions holds.
        return selfEncased || neighborEncased || neighborExchangePort || neighborBracketed;
    }

    public static int openingWall(boolean ccCable) {
        // A CC cable gets 6 and a high-data cable gets 4.
        return ccCable ? CC_OPENING_WALL : HIGH_DATA_OPENING_WALL;
    }

    public static boolean hasDirectionBoolean(Set<String> propertyNames, String name) {
        // Both checks are needed: the name must be one of the six directions, and the block must
        // actually have that property.
        return DIRECTION_BOOLEANS.contains(name) && propertyNames.contains(name);
    }

    public static boolean connected(Set<String> propertyNames, String name, boolean value) {
        return hasDirectionBoolean(propertyNames, name) && value;
    }

    /**
     * Returns a new set that is the intersection of the copyable names with both inputs, so the
     * callers' sets are never changed.
     */
    public static Set<String> overlappingBooleans(Set<String> fromNames, Set<String> toNames) {
        Set<String> names = new HashSet<>(COPYABLE_BOOLEANS);
        names.retainAll(fromNames);
        names.retainAll(toNames);
        return names;
    }

    public static boolean shouldUpdatePlant(boolean oldIsHighDataCable, boolean newIsHighDataCable) {
        // True only when the block changes between high-data cable and something else, in either
        // direction.
        return oldIsHighDataCable != newIsHighDataCable;
    }

    public static CableWrap wrap(boolean aroundIsThinCable, boolean riseIsThinCable) {
        // Treats the support as not a thin cable, so AROUND wins whenever around is true.
        return wrap(aroundIsThinCable, riseIsThinCable, false);
    }

    /**
     * AROUND takes priority unless the support is a thin cable. For example, around, rise and
     * support all true gives RISE, and all three false gives NONE.
     */
    public static CableWrap wrap(boolean aroundIsThinCable, boolean riseIsThinCable, boolean supportIsThinCable) {
        if (aroundIsThinCable && !supportIsThinCable) {
            return CableWrap.AROUND;
        }
        if (riseIsThinCable) {
            return CableWrap.RISE;
        }
        return CableWrap.NONE;
    }
}
