// Stand-in for NeoForge's net.neoforged.neoforge.client.ChunkRenderTypeSet.
package net.neoforged.neoforge.client;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = Collections.unmodifiableSet(types);
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        // Iteration follows argument order here; NeoForge orders the set by chunk buffer layer.
        return new ChunkRenderTypeSet(new LinkedHashSet<>(List.of(types)));
    }

    public static ChunkRenderTypeSet union(ChunkRenderTypeSet... sets) {
        Set<RenderType> all = new LinkedHashSet<>();
        for (ChunkRenderTypeSet set : sets) {
            all.addAll(set.types);
        }
        return new ChunkRenderTypeSet(all);
    }

    public boolean contains(RenderType type) {
        return types.contains(type);
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }

    @Override
    public String toString() {
        return types.toString();
    }
}
