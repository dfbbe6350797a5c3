/*
 * Registers three play-to-server payload types, each with its codec and handler, on the
 * "hexperipherals" registrar obtained from the NeoForge payload registration event.
 */
package net.garvivik.hexperipherals.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class HexPayloads {
    private HexPayloads() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("hexperipherals");
        r.playToServer(SaveNotePayload.TYPE, SaveNotePayload.STREAM_CODEC,
                SaveNotePayload::handle);
        r.playToServer(SignNotePayload.TYPE, SignNotePayload.STREAM_CODEC,
                SignNotePayload::handle);
        r.playToServer(BiosEnterPayload.TYPE, BiosEnterPayload.STREAM_CODEC,
                BiosEnterPayload::handle);
    }
}
