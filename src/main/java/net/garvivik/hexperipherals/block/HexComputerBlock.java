/*
 * Replaces the CC computer block's empty-hand use so that booting depends on the block entity's
 * canBoot check. On the server it gets or creates the server computer and turns it on, or, when it
 * can't boot, sends the player a screwdriver hint instead. Either way the computer menu then
 * opens. Kind and tier are fixed per block instance, and the computer family is derived from the
 * tier.
 */
package net.garvivik.hexperipherals.block;

import dan200.computercraft.shared.computer.blocks.ComputerBlock;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.network.container.ComputerContainerData;
import dan200.computercraft.shared.platform.PlatformHelper;
import dan200.computercraft.shared.platform.RegistryEntry;

import net.garvivik.hexperipherals.blockentity.HexComputerBlockEntity;
import net.garvivik.hexperipherals.hardware.ChassisKind;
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
 * Hexperipherals computer block: a CC {@code ComputerBlock} over
 * {@code HexComputerBlockEntity} with a chassis kind and tier. The tier picks
 * the computer family; a computer that can't boot hints at a screwdriver.
 */
public class HexComputerBlock extends ComputerBlock<HexComputerBlockEntity> {
    /**
     * Set once in the constructor and only read back through the accessors.
     */
    private final ChassisKind kind;
    private final ChassisTier tier;

    public HexComputerBlock(BlockBehaviour.Properties props, ChassisKind kind, ChassisTier tier, RegistryEntry<BlockEntityType<HexComputerBlockEntity>> type) {
        super(props, type);
        this.kind = kind;
        this.tier = tier;
    }

    public ChassisKind kind() {
        return kind;
    }

    public ChassisTier tier() {
        return tier;
    }

    /**
     * Only the ADVANCED tier maps to the advanced family; every other tier gives NORMAL.
     */
    public ComputerFamily family() {
        return tier == ChassisTier.ADVANCED ? ComputerFamily.ADVANCED : ComputerFamily.NORMAL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // PASS without opening anything when the position holds no HexComputerBlockEntity.
        if (!(level.getBlockEntity(pos) instanceof HexComputerBlockEntity computer)) {
            return InteractionResult.PASS;
        }
        if (!computer.isUsable(player)) {
            return InteractionResult.PASS;
        }
        // The client reports SUCCESS without touching the computer; only the server creates it,
        // boots it and opens the menu.
        if (level.isClientSide)
        {
            return InteractionResult.SUCCESS;
        }
        // The server computer is created before the boot check so the menu below has one to show
        // even when the machine stays off.
        ServerComputer serverComputer = computer.createServerComputer();
        if (!computer.canBoot()) {
            HardwareScreens.hintNeedScrewdriver(player);
        } else {
            serverComputer.turnOn();
        }
        // A fresh stack of this block goes into the container data alongside the server computer.
        ItemStack stack = new ItemStack(this);
        PlatformHelper.get().openMenu(player, computer.getName(), computer,
                new ComputerContainerData(serverComputer, stack));
        return InteractionResult.CONSUME;
    }
}
