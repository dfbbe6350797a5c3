// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundOpenScreenPacket, carrying the menu's
// extra data as NeoForge's advanced open-screen payload does.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int getContainerId, MenuType<?> getType, Component getTitle, byte[] additionalData)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleOpenScreen(this);
    }
}
