// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides.
package net.minecraft.client.renderer.block.model;

/**
 * This stub has no resolve method; Minecraft's ItemOverrides resolves item models.
 */
public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
