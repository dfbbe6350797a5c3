// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityJoinLevelEvent.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityJoinLevelEvent extends EntityEvent implements ICancellableEvent {

    /**
     * Drops the level; NeoForge's event keeps it for getLevel.
     */
    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
    }

}
