// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** Host: what was registered, for listing: "capability -> block". */
    private final List<String> registered = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        for (Block block : blockEntityType.getValidBlocks()) {
            capability.addProvider(block, (level, pos, state, be, context) ->
                    be != null && be.getType() == blockEntityType ? provider.getCapability((BE) be, context) : null);
            registered.add(capability.name() + " -> " + BuiltInRegistries.BLOCK.getKey(block));
        }
    }

    public List<String> registered() {
        return registered;
    }
}
