// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket: a chunk sent
// to a client that starts watching it, its blocks and each block entity's update tag (no light).
package net.minecraft.network.protocol.game;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundLevelChunkWithLightPacket(Map<BlockPos, BlockState> states, Map<BlockPos, CompoundTag> blockEntities)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleLevelChunkWithLight(this);
    }
}
