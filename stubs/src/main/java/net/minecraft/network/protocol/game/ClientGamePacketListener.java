// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Declares only four handlers, whereas Minecraft's listener has one per clientbound game packet.
 */
public interface ClientGamePacketListener extends PacketListener {
    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);

    void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleOpenScreen(ClientboundOpenScreenPacket packet);
}
