// Stand-in for the scanner peripheral mod's me.alexdevs.classicPeripherals.peripherals.scanner.ScannerBlock.
package me.alexdevs.classicPeripherals.peripherals.scanner;

import me.alexdevs.classicPeripherals.peripherals.scanner.screen.ScannerMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A player's use opens the scanner's menu, where a printout goes in. */
public class ScannerBlock extends Block implements EntityBlock {
    public ScannerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ScannerBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ScannerBlockEntity scanner) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ScannerMenu(id, inventory, scanner), Component.translatable("block.classicperipherals.scanner")));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
