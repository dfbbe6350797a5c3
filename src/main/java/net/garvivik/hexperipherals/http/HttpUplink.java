/*
 * An energy store that HTTP billing checks and charges; energy counts as required unless an
 * implementation overrides energyRequired.
 */
package net.garvivik.hexperipherals.http;

public interface HttpUplink {

    String TYPE = "transversal_modem";

    int energyStored();

    boolean canPay(int cost);

    boolean tryBill(int cost);

    default boolean energyRequired() {
        return true;
    }
}
