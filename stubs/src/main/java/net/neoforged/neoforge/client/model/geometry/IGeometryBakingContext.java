// Stand-in for NeoForge's net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext.
package net.neoforged.neoforge.client.model.geometry;

import net.minecraft.client.resources.model.Material;

/**
 * NeoForge's context declares many more methods; this stub has only material lookup.
 */
@FunctionalInterface
public interface IGeometryBakingContext {
    Material getMaterial(String name);
}
