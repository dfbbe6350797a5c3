// Stand-in for Minecraft's net.minecraft.world.level.LevelReader.
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();
}
