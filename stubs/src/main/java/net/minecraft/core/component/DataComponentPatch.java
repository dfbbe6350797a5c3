// Stand-in for Minecraft's net.minecraft.core.component.DataComponentPatch.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Changes against an item's default components: a value, or empty for a removed default. Saved as {"id": value, "!id": {}}. */
public final class DataComponentPatch {
    @SuppressWarnings("unchecked")
    public static final Codec<DataComponentPatch> CODEC = Codec.ofTree(patch -> {
        Map<String, Object> out = new LinkedHashMap<>();
        patch.map.forEach((type, value) -> {
            if (type.isTransient()) return;
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (value.isPresent()) out.put(id.toString(), ((Codec<Object>) type.codec()).encodeTree(value.get()));
            else out.put("!" + id, new LinkedHashMap<String, Object>());
        });
        return out;
    }, tree -> {
        Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        Objects.requireNonNull(DataComponents.CUSTOM_NAME); // vanilla components are registered before ids are read
        if (tree instanceof Map<?, ?> in) {
            in.forEach((k, v) -> {
                String key = String.valueOf(k);
                boolean removed = key.startsWith("!");
                ResourceLocation id = ResourceLocation.parse(removed ? key.substring(1) : key);
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                if (type == null) throw new IllegalArgumentException("Unknown component " + id);
                map.put(type, removed ? Optional.empty() : Optional.of(type.codecOrThrow().decodeTree(v)));
            });
        } else if (tree != null) {
            throw new IllegalArgumentException("Not a map: " + tree);
        }
        return new DataComponentPatch(map);
    });

    private final Map<DataComponentType<?>, Optional<?>> map;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && p.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
