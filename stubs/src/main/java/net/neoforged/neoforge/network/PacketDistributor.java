// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Single player: payloads to the server reach its registered handler in this process at once, from the local player's player on the server. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (CustomPacketPayload p : payloads) deliver(p);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload) {
        PayloadRegistrar.Registration reg = PayloadRegistrar.registered().get(payload.type().id());
        if (reg == null || !reg.toServer()) throw new IllegalStateException("No server-bound payload registered for " + payload.type().id());
        var connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("No server connected to send " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        // An in-memory codec round trip replaces the network, so the handler gets a decoded copy.
        reg.codec().encode(buf, payload);
        CustomPacketPayload received = (CustomPacketPayload) reg.codec().decode(buf);
        connection.sendToServer(player -> reg.handler().handle(received, new Context(player)));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread; NeoForge queues it for the main thread
            // and completes the future later.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
