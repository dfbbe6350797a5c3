// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        @Nullable
        private final Entity entity;

        /**
         * Drops placedAgainst and gives no getter for the entity; NeoForge's event exposes both,
         * through getPlacedAgainst and getEntity.
         */
        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placed, BlockState placedAgainst, @Nullable Entity entity) {
            super(level, pos, placed);
            this.entity = entity;
        }

        public BlockState getPlacedBlock() {
            return getState();
        }

    }
}
