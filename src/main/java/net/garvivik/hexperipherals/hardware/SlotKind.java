/*
 * Kinds of slot a hardware menu shows, each with a translation key and a texture path.
 */
package net.garvivik.hexperipherals.hardware;

import java.util.Locale;

public enum SlotKind {
    CPU,
    RAM,
    HDD,
    RACK_BAY;

    public String tooltipKey() {
        // RAM gives "gui.hexperipherals.slot.ram".
        return "gui.hexperipherals.slot." + name().toLowerCase(Locale.ROOT);
    }

    public String spritePath() {
        // The switch has no default, so a new constant will not compile until it gets a texture
        // here.
        return switch (this) {
            case CPU -> "textures/gui/hardware/slot_cpu.png";
            case RAM -> "textures/gui/hardware/slot_ram.png";
            case HDD -> "textures/gui/hardware/slot_hdd.png";
            case RACK_BAY -> "textures/gui/hardware/slot_bay.png";
        };
    }
}
