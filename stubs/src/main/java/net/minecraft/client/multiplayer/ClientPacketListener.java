// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: applies what the server sends
// to the client level, player and screen.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.IContainerFactory;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ClientLevel level;
    private final LocalPlayer player;
    private final ServerPlayer serverPlayer;
    private final Connection connection = new Connection(this);

    /** Single player: the client of {@code serverPlayer}, which from now on sends its packets here. */
    public ClientPacketListener(Minecraft minecraft, ClientLevel level, LocalPlayer player, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.level = level;
        this.player = player;
        this.serverPlayer = serverPlayer;
        serverPlayer.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Host side: a serverbound message, run at once on the integrated server with the player it comes from. */
    public void sendToServer(Consumer<ServerPlayer> handler) {
        handler.accept(serverPlayer);
    }

    /** Host side: the packets received since the last tick, then the slot sync the server sends each tick. */
    public void tick() {
        connection.tick();
        syncInventory();
    }

    /** Host side: the client's copy of the player's slots and of the open menu's, as the server's slot packets keep them. */
    public void syncInventory() {
        Inventory from = serverPlayer.getInventory(), to = player.getInventory();
        for (int i = 0; i < from.items.size(); i++) to.items.set(i, from.items.get(i).copy());
        to.offhand.set(0, from.offhand.get(0).copy());
        to.selected = from.selected;
        AbstractContainerMenu open = serverPlayer.containerMenu, copy = player.containerMenu;
        if (open.containerId != copy.containerId || open.slots.size() != copy.slots.size()) return;
        for (int i = 0; i < open.slots.size(); i++) {
            ItemStack stack = open.getSlot(i).getItem();
            if (!ItemStack.matches(stack, copy.getSlot(i).getItem())) copy.getSlot(i).set(stack.copy());
        }
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        level.setBlock(packet.getPos(), packet.getBlockState(), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
    }

    /** The chunk's blocks, then each block entity's update tag read by the client's new copy. */
    @Override
    public void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet) {
        packet.states().forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE));
        packet.blockEntities().forEach((pos, tag) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.handleUpdateTag(tag, level.registryAccess());
        });
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = level.getBlockEntity(packet.getPos());
        if (be != null && be.getType() == packet.getType()) be.onDataPacket(connection, packet, level.registryAccess());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuType type = packet.getType();
        var factory = MenuScreens.getScreenFactory(type);
        if (factory.isEmpty()) return;
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(packet.additionalData()), level.registryAccess());
        AbstractContainerMenu menu = type.constructor() instanceof IContainerFactory f
                ? f.create(packet.getContainerId(), player.getInventory(), data)
                : type.constructor().create(packet.getContainerId(), player.getInventory());
        player.containerMenu = menu;
        minecraft.setScreen((Screen) ((MenuScreens.ScreenConstructor) factory.get()).create(menu, player.getInventory(), packet.getTitle()));
    }
}
