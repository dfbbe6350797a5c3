// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.RecordingEventBus;

public final class NeoForge {
    /** The real bus; the stand-in host wraps it to list what the mod registered. */
    public static final IEventBus EVENT_BUS = new RecordingEventBus(BusBuilder.builder().build());

    private NeoForge() {
    }
}
