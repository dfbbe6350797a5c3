// Stand-in for NeoForge's net.neoforged.neoforge.client.model.geometry.GeometryLoaderManager: the loaders
// registered through ModelEvent.RegisterGeometryLoaders, by id, for BlockModel's "loader" key.
package net.neoforged.neoforge.client.model.geometry;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class GeometryLoaderManager {
    private static final Map<ResourceLocation, IGeometryLoader<?>> LOADERS = new ConcurrentHashMap<>();

    private GeometryLoaderManager() {
    }

    /** Host side: called by ModelEvent.RegisterGeometryLoaders; a later load of the mod replaces earlier ones. */
    public static void put(ResourceLocation id, IGeometryLoader<?> loader) {
        LOADERS.put(id, loader);
    }

    @Nullable
    public static IGeometryLoader<?> get(ResourceLocation id) {
        return LOADERS.get(id);
    }

    public static Set<ResourceLocation> getLoaderList() {
        return Set.copyOf(LOADERS.keySet());
    }
}
