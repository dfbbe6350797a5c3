// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundBlockUpdatePacket(BlockPos getPos, BlockState getBlockState) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleBlockUpdate(this);
    }
}
