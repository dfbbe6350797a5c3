/*
 * Three part tiers numbered 1 to 3; HardwareSettings uses number minus one as an array index.
 */
package net.garvivik.hexperipherals.hardware;

public enum PartTier {
    T1(1),
    T2(2),
    T3(3);

    private final int number;

    PartTier(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

    /**
     * Any number other than 2 or 3, including 0 and negatives, maps to T1 instead of failing.
     */
    public static PartTier of(int number) {
        return switch (number) {
            case 2 -> T2;
            case 3 -> T3;
            default -> T1;
        };
    }
}
