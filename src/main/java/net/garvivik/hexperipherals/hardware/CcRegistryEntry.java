/*
 * Adapts a NeoForge DeferredHolder to ComputerCraft's RegistryEntry by storing lambdas. The holder
 * is not read when the entry is built, and get and id ask it again on every call.
 */
package net.garvivik.hexperipherals.hardware;

import dan200.computercraft.shared.platform.RegistryEntry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Adapter: a NeoForge deferred holder as ComputerCraft's registry entry. */
public final class CcRegistryEntry<T> implements RegistryEntry<T> {
    private final Supplier<T> value;
    private final Supplier<ResourceLocation> id;

    @SuppressWarnings("unchecked")
    public CcRegistryEntry(DeferredHolder<?, ?> holder) {
        // The cast is unchecked, so a holder of the wrong type only shows up when a caller uses
        // the returned value as T.
        this.value = () -> (T) holder.get();
        this.id = holder::getId;
    }

    @Override
    public T get() {
        return value.get();
    }

    @Override
    public ResourceLocation id() {
        return id.get();
    }
}
