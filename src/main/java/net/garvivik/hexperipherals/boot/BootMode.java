package net.garvivik.hexperipherals.boot;

import java.util.Locale;

/**
 * A boot mode a computer can be started into; its id is what hexboot.consume() gives Lua.
 */
public enum BootMode {
    BIOS;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
