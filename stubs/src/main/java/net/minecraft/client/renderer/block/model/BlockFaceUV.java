// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockFaceUV.
package net.minecraft.client.renderer.block.model;

import org.jetbrains.annotations.Nullable;

public class BlockFaceUV {
    @Nullable
    public float[] uvs;
    public final int rotation;

    public BlockFaceUV(@Nullable float[] uvs, int rotation) {
        this.uvs = uvs;
        this.rotation = rotation;
    }

    public void setMissingUv(float[] uvs) {
        if (this.uvs == null) {
            this.uvs = uvs;
        }
    }
}
