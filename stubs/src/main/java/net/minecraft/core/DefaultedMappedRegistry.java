// Stand-in for Minecraft's net.minecraft.core.DefaultedMappedRegistry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Unknown ids give the default value (air); the default's holder class is loaded on first need. */
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultKey;
    private final String bootstrapClass;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, String bootstrapClass) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
        this.bootstrapClass = bootstrapClass;
    }

    @Override
    public T get(ResourceLocation id) {
        T value = super.get(id);
        if (value != null) return value;
        if (super.get(defaultKey) == null) {
            try {
                Class.forName(bootstrapClass, true, DefaultedMappedRegistry.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // no vanilla content on the classpath
            }
        }
        return super.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id != null ? id : defaultKey;
    }
}
