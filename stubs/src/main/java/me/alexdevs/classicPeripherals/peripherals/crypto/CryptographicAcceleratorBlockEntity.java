// Stand-in for the scanner peripheral mod's me.alexdevs.classicPeripherals.peripherals.crypto.CryptographicAcceleratorBlockEntity.
package me.alexdevs.classicPeripherals.peripherals.crypto;

import dan200.computercraft.api.peripheral.IPeripheral;
import me.alexdevs.classicPeripherals.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** Its peripheral is of type "cryptographic_accelerator" and offers no functions: callers look only at its type. */
public class CryptographicAcceleratorBlockEntity extends BlockEntity {
    private final IPeripheral peripheral = new IPeripheral() {
        @Override
        public String getType() {
            return "cryptographic_accelerator";
        }

        @Override
        public boolean equals(@Nullable IPeripheral other) {
            return other == this;
        }
    };

    public CryptographicAcceleratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.CRYPTOGRAPHIC_ACCELERATOR_ENTITY, pos, state);
    }

    public IPeripheral peripheral() {
        return peripheral;
    }
}
