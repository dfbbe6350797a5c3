/*
 * Checks CallBudget's spend-and-refill accounting, including its tolerance for floating-point
 * drift and how a bad maximum is clamped.
 */
package net.garvivik.hexperipherals.hardware;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CallBudgetTest {
    @Test
    void spendsUntilShortThenRefillsOnReset() {
        CallBudget budget = new CallBudget(1.0);
        // Ten steps of 0.1 do not add to exactly 1.0 in double arithmetic, yet all ten pass, so
        // small rounding is tolerated.
        for (int i = 0; i < 10; i++) assertTrue(budget.tryConsume(0.1), "call " + i); // rounding drift still fits
        double left = budget.remaining();
        assertEquals(0.0, left, 1e-9);
        assertFalse(budget.tryConsume(0.1));
        assertEquals(left, budget.remaining(), "a refused call takes nothing");
        budget.reset();
        // After reset the budget is full at 1.0 again; a call larger than that is refused and
        // takes nothing.
        assertFalse(budget.tryConsume(1.5));
        assertEquals(1.0, budget.remaining());
    }

    @Test
    void newMaximumClampsAndRefills() {
        // A negative maximum is clamped to 0, where a zero-cost call still passes.
        CallBudget budget = new CallBudget(-3);
        assertEquals(0.0, budget.maximum());
        assertTrue(budget.tryConsume(0.0));
        assertFalse(budget.tryConsume(0.25));
        budget.setMaximum(0.5);
        assertTrue(budget.canAfford(0.5));
        // 0.5 minus 1e-10 leaves 1e-10; asking for 2e-10 exceeds that by 1e-10 yet passes, and the
        // remaining amount is clamped at 0 rather than going negative.
        budget.tryConsume(0.5 - 1e-10);
        assertTrue(budget.tryConsume(1e-10 + 1e-10), "within the slack");
        assertEquals(0.0, budget.remaining(), "never below zero");
    }
}
