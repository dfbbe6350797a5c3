// Stand-in for Minecraft's net.minecraft.client.resources.model.Material.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
    public static final ResourceLocation BLOCK_ATLAS =
        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");

    /** The stand-in atlas holds every texture: a sprite named after this material's texture. */
    public TextureAtlasSprite sprite() {
        return new TextureAtlasSprite(atlasLocation, texture);
    }
}
