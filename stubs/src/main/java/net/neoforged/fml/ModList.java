// Stand-in for NeoForge's net.neoforged.fml.ModList.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * These four ids count as loaded with no container; NeoForge's ModList knows only mods it
     * actually discovered.
     */
    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "neoforge", "computercraft", "classicperipherals"));
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId) || containers.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    /** Host: marks a mod present (or absent) without a container, e.g. "create". */
    public void setLoaded(String modId, boolean present) {
        if (present) loaded.add(modId); else loaded.remove(modId);
    }

    /** Host: adds a mod the stand-in loader constructs. */
    public void addContainer(ModContainer container) {
        containers.put(container.getModId(), container);
    }

    public Set<String> ids() {
        Set<String> all = new LinkedHashSet<>(loaded);
        all.addAll(containers.keySet());
        return all;
    }
}
