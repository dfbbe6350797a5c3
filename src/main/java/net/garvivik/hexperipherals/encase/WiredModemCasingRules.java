/*
 * Decides by exact namespaced-id strings when a wired modem may be added to or taken out of a
 * casing.
 */
package net.garvivik.hexperipherals.encase;

public final class WiredModemCasingRules {
    public static final String ANDESITE_CASING = "create:andesite_casing";
    public static final String WIRED_MODEM = "computercraft:wired_modem";
    public static final String WIRED_MODEM_FULL = "computercraft:wired_modem_full";
    public static final String CREATE_WRENCH = "create:wrench";

    private WiredModemCasingRules() {
    }

    /**
     * Only a wired modem item held on an andesite casing block qualifies.
     */
    public static boolean canApply(String blockId, String itemId) {
        return ANDESITE_CASING.equals(blockId) && WIRED_MODEM.equals(itemId);
    }

    /**
     * Only a Create wrench held on a full wired modem block qualifies.
     */
    public static boolean canExtract(String blockId, String itemId) {
        return WIRED_MODEM_FULL.equals(blockId) && CREATE_WRENCH.equals(itemId);
    }
}
