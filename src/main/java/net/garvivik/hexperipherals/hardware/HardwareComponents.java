/*
 * Declares the ComputerCraft component key, in namespace hexperipherals with id hardware, under
 * which a computer's HardwareAccess is attached.
 */
package net.garvivik.hexperipherals.hardware;

import dan200.computercraft.api.component.ComputerComponent;

/** ComputerCraft component holding a computer's {@link HardwareAccess}. */
public final class HardwareComponents {
    public static final ComputerComponent<HardwareAccess> HARDWARE =
            ComputerComponent.create("hexperipherals", "hardware");

    private HardwareComponents() {}
}
