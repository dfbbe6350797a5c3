/*
 * Turtle block over HexTurtleBlockEntity with a fixed chassis tier. Its empty-hand use follows the
 * same order as the computer block: block entity type check, usability check, client
 * short-circuit, then on the server create the server computer. The computer is turned on only if
 * it can boot; otherwise the player gets a screwdriver hint. The menu opens in both cases. The
 * constructor hands the block entity type to TurtleBlock through an unchecked cast.
 */
package net.garvivik.hexperipherals.block;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.network.container.ComputerContainerData;
import dan200.computercraft.shared.platform.PlatformHelper;
import dan200.computercraft.shared.platform.RegistryEntry;
import dan200.computercraft.shared.turtle.blocks.TurtleBlock;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

import net.garvivik.hexperipherals.blockentity.HexTurtleBlockEntity;
import net.garvivik.hexperipherals.hardware.ChassisTier;
import net.garvivik.hexperipherals.hardware.HardwareScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Turtle block backed by our {@link HexTurtleBlockEntity}, with a chassis tier.
 *
 * <p>CC's {@link TurtleBlock} takes a RegistryEntry typed on {@code TurtleBlockEntity},
 * so our {@link BlockEntityType} entry is cast to that type before it is handed over.
 */
public class HexTurtleBlock extends TurtleBlock {
    private final ChassisTier tier;

    public HexTurtleBlock(BlockBehaviour.Properties props, ChassisTier tier, RegistryEntry<BlockEntityType<HexTurtleBlockEntity>> type) {
        // TurtleBlock expects the entry typed on TurtleBlockEntity, so the subclass-typed entry
        // goes through cast first.
        super(props, cast(type));
        this.tier = tier;
    }

    /**
     * Widening to a wildcard entry first lets the generic cast compile; nothing is checked at
     * runtime.
     */
    @SuppressWarnings("unchecked")
    private static RegistryEntry<BlockEntityType<TurtleBlockEntity>> cast(
            RegistryEntry<BlockEntityType<HexTurtleBlockEntity>> type) {
        // Unchecked: our block entity type is a subclass of TurtleBlockEntity.
        return (RegistryEntry<BlockEntityType<TurtleBlockEntity>>) (RegistryEntry<?>) type;
    }

    public ChassisTier tier() {
        return tier;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // PASS when the position holds no HexTurtleBlockEntity, including a plain CC turtle
        // entity.
        if (!(level.getBlockEntity(pos) instanceof HexTurtleBlockEntity turtle)) {
            return InteractionResult.PASS;
        }
        if (!turtle.isUsable(player)) {
            return InteractionResult.PASS;
        }
        // Client side stops here with SUCCESS; all computer state changes happen on the server.
        if (level.isClientSide)
        {
            return InteractionResult.SUCCESS;
        }
        ServerComputer serverComputer = turtle.createServerComputer();
        // A turtle that can't boot is left off, but its menu still opens after the hint.
        if (!turtle.canBoot()) {
            HardwareScreens.hintNeedScrewdriver(player);
        } else {
            serverComputer.turnOn();
        }
        ItemStack stack = new ItemStack(this);
        PlatformHelper.get().openMenu(player, turtle.getName(), turtle,
                new ComputerContainerData(serverComputer, stack));
        // CONSUME marks the server-side use as handled once the menu has been opened.
        return InteractionResult.CONSUME;
    }
}
