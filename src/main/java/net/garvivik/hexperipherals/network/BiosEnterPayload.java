/*
 * Network payload with no data that asks the server to boot the player's open computer into BIOS
 * mode. Handling happens on the game thread. It requires a server player, the BIOS feature being
 * enabled, and an open ComputerMenu. It then records BootMode.BIOS for that computer in
 * PendingBoot and restarts it, or switches it on if it was off.
 */
package net.garvivik.hexperipherals.network;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.menu.ComputerMenu;

import net.garvivik.hexperipherals.HexFeatures;
import net.garvivik.hexperipherals.boot.BootMode;
import net.garvivik.hexperipherals.boot.PendingBoot;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BiosEnterPayload() implements CustomPacketPayload {

    public static final Type<BiosEnterPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("hexperipherals", "enter_bios")
    );

    /**
     * The unit codec writes no bytes and decodes every message to the same empty instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BiosEnterPayload> STREAM_CODEC =
            StreamCodec.unit(new BiosEnterPayload());

    @Override
    public Type<BiosEnterPayload> type() {
        return TYPE;
    }

    public static void handle(BiosEnterPayload payload, IPayloadContext context) {
        // enqueueWork defers the body to the main game thread, where the player's menu and the
        // computer are touched.
        context.enqueueWork(() -> {
            // A context player that is not a ServerPlayer is ignored.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // The player must be looking at a computer screen; the menu is the only source of
            // which computer to boot.
            if (!HexFeatures.bios() || !(player.containerMenu instanceof ComputerMenu menu)) {
                return;
            }

            ServerComputer computer = menu.getComputer();

            // The boot mode is recorded before reboot or turnOn is requested.
            PendingBoot.set(computer, BootMode.BIOS);

            if (computer.isOn()) {
                computer.reboot();
            } else {
                computer.turnOn();
            }
        });
    }
}
