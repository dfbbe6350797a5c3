/*
 * Keeps a fractional call allowance. tryConsume subtracts a cost only when the remainder covers
 * it, reset refills to the maximum, and setMaximum clamps a negative cap to zero and also refills.
 */
package net.garvivik.hexperipherals.hardware;

/** Per-computer peripheral-call budget. */
public final class CallBudget {
    private double maximum;
    private double remaining;

    public CallBudget(double maximum) {
        setMaximum(maximum);
    }

    public double maximum() {
        return maximum;
    }

    public void setMaximum(double maximum) {
        this.maximum = Math.max(0.0, maximum);
        remaining = this.maximum;
    }

    public double remaining() {
        return remaining;
    }

    public void reset() {
        remaining = maximum;
    }

    public boolean canAfford(double cost) {
        // The tolerance absorbs floating-point rounding: 1.0 - 0.9 leaves 0.09999999999999998,
        // which still pays a cost of 0.1.
        return remaining + 1.0E-9 >= cost;
    }

    public boolean tryConsume(double cost) {
        if (!canAfford(cost)) {
            return false;
        }
        // The floor at zero stops the remainder going slightly negative when the tolerance lets a
        // cost just above it through.
        remaining = Math.max(0.0, remaining - cost);
        return true;
    }
}
