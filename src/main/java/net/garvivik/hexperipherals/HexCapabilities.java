/*
 * Attaches NeoForge and ComputerCraft capabilities to the mod's block entity types, so that
 * neighbours and computers can find energy storage, peripherals, the wired network node and item
 * handlers on them. register binds each block entity type to a static provider method and has to
 * run when the capability registration event fires on the mod bus, which HexPeripherals sets up.
 * Each provider only forwards to an accessor on the block entity. The peripheral, energy and cable
 * providers ignore the queried side, so every face and the side-less query see the same object.
 */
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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** All capability attachments for Hex Peripherals block entities. */
public final class HexCapabilities {
    private HexCapabilities() {}

    /**
     * One block entity type can take several providers as long as their capabilities differ: the
     * Network Exchange and Transversal Modem each get energy plus a peripheral, the computer and
     * turtle each get a peripheral plus an item handler, and the cable gets only the wired
     * element.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // Network Exchange: energy storage + CC:T peripheral.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                HexBlockEntities.NETWORK_EXCHANGE.get(),
                HexCapabilities::networkExchangeEnergy);
        event.registerBlockEntity(
                PeripheralCapability.get(),
                HexBlockEntities.NETWORK_EXCHANGE.get(),
                HexCapabilities::networkExchangePeripheral);

        // Transversal Modem: Forge Energy + computer peripheral capability.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                HexBlockEntities.TRANSVERSAL_MODEM.get(),
                HexCapabilities::modemEnergy);
        event.registerBlockEntity(
                PeripheralCapability.get(),
                HexBlockEntities.TRANSVERSAL_MODEM.get(),
                HexCapabilities::modemPeripheral);

        // Encased CC cable: the tile IS the wired element / node.
        event.registerBlockEntity(
                WiredElementCapability.get(),
                HexBlockEntities.ENCASED_CC_CABLE.get(),
                HexCapabilities::cableElement);

        // Computer: CC:T peripheral + sidebar hardware handler.
        event.registerBlockEntity(
                PeripheralCapability.get(),
                HexBlockEntities.COMPUTER.get(),
                HexCapabilities::computerPeripheral);

        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                HexBlockEntities.COMPUTER.get(),
                HexCapabilities::computerHardware);

        // Turtle: CC:T peripheral + sidebar hardware handler.
        event.registerBlockEntity(
                PeripheralCapability.get(),
                HexBlockEntities.TURTLE.get(),
                HexCapabilities::turtlePeripheral);
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                HexBlockEntities.TURTLE.get(),
                HexCapabilities::turtleHardware);
    }

    // Hardware inventories are only exposed to side-less queries.
    private static IItemHandler turtleHardware(HexTurtleBlockEntity be, Direction side) {
        // A null side means a query made without a face; any real face, such as Direction.UP, gets
        // null, so hoppers and pipes cannot reach the hardware slots. Each side-less query builds
        // a fresh InvWrapper around the container from hardware().
        return side == null ? new InvWrapper(be.hardware()) : null;
    }

    private static IPeripheral turtlePeripheral(HexTurtleBlockEntity be, Direction side) {
        // Whatever peripheral() returns is exposed on all faces, because the side argument is
        // unused.
        return be.peripheral();
    }

    private static IItemHandler computerHardware(HexComputerBlockEntity be, Direction side) {
        // Same side rule as the turtle's hardware handler: only side-less queries get the wrapped
        // container.
        return side == null ? new InvWrapper(be.hardware()) : null;
    }

    private static IPeripheral computerPeripheral(HexComputerBlockEntity be, Direction side) {
        return be.peripheral();
    }

    private static WiredElement cableElement(EncasedCcCableBlockEntity be, Direction side) {
        // Returns the block entity itself, which compiles only because EncasedCcCableBlockEntity
        // is a WiredElement, so the wired network treats the tile as its node from every side.
        return be;
    }

    private static IPeripheral modemPeripheral(TransversalModemBlockEntity be, Direction side) {
        return be.peripheral();
    }

    private static IEnergyStorage modemEnergy(TransversalModemBlockEntity be, Direction side) {
        return be.energy();
    }

    private static IPeripheral networkExchangePeripheral(NetworkExchangeBlockEntity be, Direction side) {
        return be.peripheral();
    }

    private static IEnergyStorage networkExchangeEnergy(NetworkExchangeBlockEntity be, Direction side) {
        return be.energy();
    }
}
