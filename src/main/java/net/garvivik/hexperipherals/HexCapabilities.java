package net.garvivik.hexperipherals;

import dan200.computercraft.api.network.wired.WiredElement;
import dan200.computercraft.api.network.wired.WiredElementCapability;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.garvivik.hexperipherals.blockentity.EncasedCcCableBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.blockentity.NetworkExchangeBlockEntity;
import net.garvivik.hexperipherals.blockentity.TransversalModemBlockEntity;
import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** All capability attachments for Hex Peripherals block entities. */
public final class HexCapabilities {
    private HexCapabilities() {}

    /**
     * The raw BlockEntityType casts let each lambda take the concrete block entity class. The
     * given0 cast holds because NeoForge only asks a provider for block entities of the type it
     * was registered with.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // Network Exchange: energy storage + CC:T peripheral.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                (BlockEntityType) HexBlockEntities.NETWORK_EXCHANGE.get(),
                (given0, given1) -> networkExchangeEnergy((NetworkExchangeBlockEntity) given0, (Direction) given1));
        // Each capability is registered separately per type, so one block entity can expose energy
        // and a peripheral at the same time.
        event.registerBlockEntity(
                PeripheralCapability.get(),
                (BlockEntityType) HexBlockEntities.NETWORK_EXCHANGE.get(),
                (given0, given1) -> networkExchangePeripheral((NetworkExchangeBlockEntity) given0, (Direction) given1));

        // Transversal Modem: Forge Energy + computer peripheral capability.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                (BlockEntityType) HexBlockEntities.TRANSVERSAL_MODEM.get(),
                (given0, given1) -> modemEnergy((TransversalModemBlockEntity) given0, (Direction) given1));
        event.registerBlockEntity(
                PeripheralCapability.get(),
                (BlockEntityType) HexBlockEntities.TRANSVERSAL_MODEM.get(),
                (given0, given1) -> modemPeripheral((TransversalModemBlockEntity) given0, (Direction) given1));

        // Encased CC cable: the tile IS the wired element / node.
        event.registerBlockEntity(
                WiredElementCapability.get(),
                (BlockEntityType) HexBlockEntities.ENCASED_CC_CABLE.get(),
                (given0, given1) -> cableElement((EncasedCcCableBlockEntity) given0, (Direction) given1));

        // Computer: CC:T peripheral + sidebar hardware handler.
        event.registerBlockEntity(
                PeripheralCapability.get(),
                (BlockEntityType) HexBlockEntities.COMPUTER.get(),
                (given0, given1) -> computerPeripheral((HexComputerBlockEntity) given0, (Direction) given1));

        // This handler only answers side-less queries (see computerHardware), so hoppers and pipes
        // on a face get nothing.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                (BlockEntityType) HexBlockEntities.COMPUTER.get(),
                (given0, given1) -> computerHardware((HexComputerBlockEntity) given0, (Direction) given1));

        // Turtle: CC:T peripheral + sidebar hardware handler.
        event.registerBlockEntity(
                PeripheralCapability.get(),
                (BlockEntityType) HexBlockEntities.TURTLE.get(),
                (given0, given1) -> turtlePeripheral((HexTurtleBlockEntity) given0, (Direction) given1));
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                (BlockEntityType) HexBlockEntities.TURTLE.get(),
                (given0, given1) -> turtleHardware((HexTurtleBlockEntity) given0, (Direction) given1));
    }

    // Hardware inventories are only exposed to side-less queries.
    private static IItemHandler turtleHardware(HexTurtleBlockEntity be, Direction side) {
        // A null side means a side-less query. Any face query returns null, so automation cannot
        // insert or extract hardware. Each query builds a fresh wrapper over the same
        // be.hardware() container, so changes made through it land in that container.
        return side == null ? new InvWrapper(be.hardware()) : null;
    }

    /**
     * The side is ignored, so every face and side-less queries all see the same peripheral.
     */
    private static IPeripheral turtlePeripheral(HexTurtleBlockEntity be, Direction side) {
        return be.peripheral();
    }

    private static IItemHandler computerHardware(HexComputerBlockEntity be, Direction side) {
        return side == null ? new InvWrapper(be.hardware()) : null;
    }

    private static IPeripheral computerPeripheral(HexComputerBlockEntity be, Direction side) {
        return be.peripheral();
    }

    /**
     * The block entity is its own wired element. It answers on every face, so cables can attach
     * from any direction.
     */
    private static WiredElement cableElement(EncasedCcCableBlockEntity be, Direction side) {
        return be;
    }

    private static IPeripheral modemPeripheral(TransversalModemBlockEntity be, Direction side) {
        return be.peripheral();
    }

    /**
     * The side is ignored, so energy can be pushed or pulled through any face.
     */
    private static IEnergyStorage modemEnergy(TransversalModemBlockEntity be, Direction side) {
        return be.energy();
    }

    private static IPeripheral networkExchangePeripheral(NetworkExchangeBlockEntity be, Direction side) {
        return be.peripheral();
    }

    /**
     * The side is ignored, so every face shares the one energy store.
     */
    private static IEnergyStorage networkExchangeEnergy(NetworkExchangeBlockEntity be, Direction side) {
        return be.energy();
    }
}
