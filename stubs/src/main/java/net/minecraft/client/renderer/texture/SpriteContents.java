// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SpriteContents: only the name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record SpriteContents(ResourceLocation name) {
}
