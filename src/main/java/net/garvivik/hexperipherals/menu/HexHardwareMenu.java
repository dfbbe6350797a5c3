/*
 * Builds the hardware-editing container screen: a run of HexHardwareSlot entries for the hardware
 * container, placed by a SlotLayout, followed by the 27 main-inventory slots and 9 hotbar slots of
 * the player. Server-side openers call forBlock, forTurtle, forRack or forItem directly, while
 * writeBlock or writeHand puts a one-byte tag plus a position or hand flag into the open buffer.
 * On the client, fromNetwork reads that tag back to build a matching menu. The hardware slot count
 * is the smaller of container size and layout size, worked out the same way in the constructor and
 * in quickMoveStack. Indices below that count are hardware slots; the rest belong to the player.
 */
package net.garvivik.hexperipherals.menu;

import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexServerRackBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.hardware.ChassisKind;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.HardwareLayouts;
import net.garvivik.hexperipherals.hardware.ItemStackContainer;
import net.garvivik.hexperipherals.hardware.SlotLayout;
import net.garvivik.hexperipherals.hardware.SlotSpec;
import net.garvivik.hexperipherals.item.HexModuleItem;
import net.garvivik.hexperipherals.item.HexPocketItem;
import net.garvivik.hexperipherals.registry.HexMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class HexHardwareMenu extends AbstractContainerMenu {
    private final Container hardware;
    private final SlotLayout layout;

    public HexHardwareMenu(int id, Inventory playerInventory, Container hardware, SlotLayout layout) {
        super(HexMenuTypes.HARDWARE.get(), id);
        this.hardware = hardware;
        this.layout = layout;
        // Taking the minimum keeps every index in range of both the container and the layout; a
        // container of 4 with a 6-entry layout gives 4 hardware slots.
        int hardwareSlots = Math.min(hardware.getContainerSize(), layout.size());
        for (int i = 0; i < hardwareSlots; i++) {
            SlotSpec spec = layout.specAt(i);
            this.addSlot(new HexHardwareSlot(hardware, i, spec.x(), spec.y(), spec.kind(), layout.chassis()));
        }

        int inventoryX = layout.family().playerInvX();
        int inventoryY = layout.family().playerInvY();
        // Player inventory indices 9 to 35 form the main grid; row 1, column 2 maps to 2 + 9 + 9 =
        // 20 and is drawn 18 pixels right and 18 pixels down from the grid origin.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, inventoryX + col * 18, inventoryY + row * 18));
            }
        }
        // Hotbar indices 0 to 8 sit 58 pixels below the grid top: three 18-pixel rows plus a
        // 4-pixel gap.
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, inventoryX + col * 18, inventoryY + 58));
        }
    }

    public static HexHardwareMenu fromNetwork(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Tag 0 comes from writeBlock and any other value is read as the hand form from writeHand,
        // so the read order here must match the write order there.
        byte type = buffer.readByte();
        if (type == 0) {
            BlockPos pos = buffer.readBlockPos();
            if (inventory.player.level().getBlockEntity(pos) instanceof HexComputerBlockEntity computer) {
                return forBlock(id, inventory, computer);
            }
            if (inventory.player.level().getBlockEntity(pos) instanceof HexTurtleBlockEntity turtle) {
                return forTurtle(id, inventory, turtle);
            }
            if (inventory.player.level().getBlockEntity(pos) instanceof HexServerRackBlockEntity rack) {
                return forRack(id, inventory, rack);
            }
            // A position holding none of the three block entity types falls back to an empty
            // container and SlotLayout.empty() instead of failing to open.
            return new HexHardwareMenu(id, inventory, new ItemStackContainer(ItemStack.EMPTY, 0), SlotLayout.empty());
        }
        // True means main hand, matching the boolean that writeHand writes.
        InteractionHand hand = buffer.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        return forItem(id, inventory, inventory.player, hand);
    }

    public static HexHardwareMenu forBlock(int id, Inventory inventory, HexComputerBlockEntity computer) {
        return new HexHardwareMenu(id, inventory, computer.hardware(), computer.layout());
    }

    public static HexHardwareMenu forTurtle(int id, Inventory inventory, HexTurtleBlockEntity turtle) {
        return new HexHardwareMenu(id, inventory, turtle.hardware(), turtle.layout());
    }

    public static HexHardwareMenu forRack(int id, Inventory inventory, HexServerRackBlockEntity rack) {
        return new HexHardwareMenu(id, inventory, rack.bays(), rack.layout());
    }

    public static HexHardwareMenu forItem(int id, Inventory inventory, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        SlotLayout layout = layoutFor(stack);
        // The container wraps the held stack itself and asks for at least one slot even when the
        // layout is empty.
        return new HexHardwareMenu(id, inventory, new ItemStackContainer(stack, Math.max(1, layout.size())), layout);
    }

    public static void writeBlock(RegistryFriendlyByteBuf buffer, BlockPos pos) {
        buffer.writeByte(0);
        buffer.writeBlockPos(pos);
    }

    public static void writeHand(RegistryFriendlyByteBuf buffer, InteractionHand hand) {
        buffer.writeByte(1);
        buffer.writeBoolean(hand == InteractionHand.MAIN_HAND);
    }

    /**
     * Pocket items take their layout from their chassis kind and tier, module items supply their
     * own, and any other stack falls back to the basic PC layout.
     */
    public static SlotLayout layoutFor(ItemStack stack) {
        if (stack.getItem() instanceof HexPocketItem item) {
            return HardwareLayouts.layout(item.chassisKind(), item.chassisTier());
        }
        if (stack.getItem() instanceof HexModuleItem item) {
            return item.layout();
        }
        return HardwareLayouts.layout(ChassisKind.PC, ChassisTier.BASIC);
    }

    public SlotLayout layout() {
        return layout;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int hardwareSlots = Math.min(hardware.getContainerSize(), layout.size());
        if (index < hardwareSlots) {
            if (!this.moveItemStackTo(stack, hardwareSlots, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, hardwareSlots, false)) {
            return ItemStack.EMPTY;
        }

        // moveItemStackTo shrinks the stack in place, so an emptied slot is cleared and a partly
        // moved one is marked changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // Whether the menu stays open is decided entirely by the hardware container.
        return hardware.stillValid(player);
    }
}
