/*
 * Checks the pure rules for putting a bracket on a cable: which axis its links run along, which
 * face the bracket sits on and its flag, a fallback axis, the bracket kind, and how the cable's
 * attach changes once the bracket forms. The six link flags come first, followed by the clicked
 * face and the look direction; as the cases show, the first and third flags are the Z pair, the
 * second and fourth the X pair, and the last two the Y pair.
 */
package net.garvivik.hexperipherals.encase;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import net.garvivik.hexperipherals.block.CableAttach;
import net.garvivik.hexperipherals.encase.CableBracketingRules.BracketKind;
import net.garvivik.hexperipherals.encase.CableBracketingRules.SuitableBracket;
import org.junit.jupiter.api.Test;

class CableBracketingRulesTest {
    @Test
    void axisComesFromOneOrTwoOppositeLinks() {
        // A single link sets the axis; the second flag alone gives X.
        assertEquals(Axis.X, CableBracketingRules.axis(false, true, false, false, false, false));
        assertEquals(Axis.Z, CableBracketingRules.axis(true, false, true, false, false, false));
        assertEquals(Axis.Y, CableBracketingRules.axis(false, false, false, false, true, true));
        // Two links at right angles (a bend), or three links, give no axis.
        assertNull(CableBracketingRules.axis(true, true, false, false, false, false));
        assertNull(CableBracketingRules.axis(true, true, true, false, false, false));
    }

    @Test
    void resolvesTheMountFace() {
        // along X, clicked on top: flag true; along Z: false
        assertEquals(new SuitableBracket(UP, true), CableBracketingRules.resolve(false, true, false, true, false, false, UP, NORTH));
        // Clicked on top with the cable running along Z: same face, but the flag is false.
        assertEquals(new SuitableBracket(UP, false), CableBracketingRules.resolve(true, false, true, false, false, false, UP, EAST));
        // vertical cable clicked on its end: the face opposite the look
        assertEquals(new SuitableBracket(SOUTH, false), CableBracketingRules.resolve(false, false, false, false, true, true, UP, NORTH));
        // A cable with only its upward link, clicked on its EAST side, takes the bracket on the
        // clicked face with the flag true.
        assertEquals(new SuitableBracket(EAST, true), CableBracketingRules.resolve(false, false, false, false, true, false, EAST, NORTH));
        // no link: the look axis; a bend suits nothing
        assertEquals(new SuitableBracket(UP, false), CableBracketingRules.resolve(false, false, false, false, false, false, UP, NORTH));
        // A bend resolves to null, so no bracket fits.
        assertNull(CableBracketingRules.resolve(true, true, false, false, false, false, UP, NORTH));
    }

    @Test
    void fallbackAxisAvoidsTheClickedFace() {
        // The result avoids the clicked face's axis: UP with a SOUTH look gives Z, EAST with a
        // WEST look gives Y, DOWN with an UP look gives X.
        assertEquals(Axis.Z, CableBracketingRules.fallbackAxis(UP, SOUTH));
        assertEquals(Axis.Y, CableBracketingRules.fallbackAxis(EAST, WEST));
        assertEquals(Axis.X, CableBracketingRules.fallbackAxis(DOWN, UP));
    }

    @Test
    void kindAndAttachFollowTheCable() {
        // A pipe flag gives PIPE and a shaft flag gives SHAFT; with neither, canBracket is false.
        assertEquals(BracketKind.PIPE, CableBracketingRules.kind(true, false));
        assertEquals(BracketKind.SHAFT, CableBracketingRules.kind(false, true));
        assertFalse(CableBracketingRules.canBracket(false, false));
        // With the first argument true the cable is re-centred; with false its attach stays as it
        // was.
        assertEquals(CableAttach.CENTER, CableBracketingRules.formedAttach(true, CableAttach.of(DOWN)));
        assertEquals(CableAttach.of(DOWN), CableBracketingRules.formedAttach(false, CableAttach.of(DOWN)));
    }
}
