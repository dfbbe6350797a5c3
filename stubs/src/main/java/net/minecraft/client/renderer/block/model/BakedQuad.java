// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    /** Ints per vertex: x, y, z (float bits, block units 0..1), colour, u, v (float bits), light, normal. */
    public static final int STRIDE = 8;

    protected final int[] vertices;
    protected final TextureAtlasSprite sprite;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.sprite = sprite;
    }

    public int[] getVertices() {
        return vertices;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

}
