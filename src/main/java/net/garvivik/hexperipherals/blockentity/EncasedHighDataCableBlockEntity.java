/*
 * Casing block entity bound to the ENCASED_HIGH_DATA_CABLE type, adding no state or behaviour
 * beyond the inherited casing.
 */
package net.garvivik.hexperipherals.blockentity;

import net.garvivik.hexperipherals.registry.HexBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EncasedHighDataCableBlockEntity extends EncasedCasingBlockEntity {
    public EncasedHighDataCableBlockEntity(BlockPos pos, BlockState state) {
        super(HexBlockEntities.ENCASED_HIGH_DATA_CABLE.get(), pos, state);
    }
}
