// Stand-in for Minecraft's net.minecraft.core.MappedRegistry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Insertion-ordered registry: id, key and numeric id for each value. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Unlike Minecraft's MappedRegistry, this never refuses a write because the registry is
     * frozen, and it accepts the same value under a second id, where Minecraft throws.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> key, T value) {
        if (byId.containsKey(key.location())) throw new IllegalStateException("Duplicate registration " + key);
        byId.put(key.location(), value);
        byKey.put(key, value);
        ids.put(value, key.location());
        byNumber.add(value);
        return new Holder.Reference<>(key, value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return Collections.unmodifiableSet(byKey.entrySet());
    }

    /**
     * Found by equals through a list scan, where Minecraft looks the value up by identity.
     */
    @Override
    public int getId(T value) {
        return byNumber.indexOf(value);
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byNumber).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
