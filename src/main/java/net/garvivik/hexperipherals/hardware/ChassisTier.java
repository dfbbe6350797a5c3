package net.garvivik.hexperipherals.hardware;

/** Tier of a hardware chassis. */
public enum ChassisTier {
    /**
     * Ordinals follow declaration order, BASIC first.
     */
    BASIC,
    ADVANCED
}
