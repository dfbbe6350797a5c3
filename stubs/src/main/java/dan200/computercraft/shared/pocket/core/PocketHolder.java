// Stand-in for ComputerCraft's dan200.computercraft.shared.pocket.core.PocketHolder.
package dan200.computercraft.shared.pocket.core;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Where a pocket computer is held. */
public interface PocketHolder {
    ServerLevel level();

    BlockPos blockPos();

    /** Marks the held stack changed. */
    void setChanged();

    record PlayerHolder(ServerPlayer entity) implements PocketHolder {
        @Override
        public ServerLevel level() {
            return entity.serverLevel();
        }

        @Override
        public BlockPos blockPos() {
            return entity.blockPosition();
        }

        @Override
        public void setChanged() {
            entity.getInventory().setChanged();
        }
    }
}
