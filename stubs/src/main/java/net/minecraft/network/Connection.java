// Stand-in for Minecraft's net.minecraft.network.Connection: single player's link from the server to its client;
// packets wait in the order sent until the client handles them on its tick.
package net.minecraft.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final Queue<Packet<?>> received = new ConcurrentLinkedQueue<>();
    private final PacketListener listener;

    public Connection(PacketListener listener) {
        this.listener = listener;
    }

    public void send(Packet<?> packet) {
        received.add(packet);
    }

    /** Handles the packets received since the last call, in order, on the receiving listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        Packet packet;
        while ((packet = received.poll()) != null) packet.handle(listener);
    }
}
