// Stand-in for the scanner peripheral mod's me.alexdevs.classicPeripherals.peripherals.crypto.CryptographicAcceleratorBlock.
package me.alexdevs.classicPeripherals.peripherals.crypto;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CryptographicAcceleratorBlock extends Block implements EntityBlock {
    public CryptographicAcceleratorBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CryptographicAcceleratorBlockEntity(pos, state);
    }
}
