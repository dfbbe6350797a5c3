// Stand-in for Minecraft's net.minecraft.world.level.block.LevelEvent.
package net.minecraft.world.level.block;

public interface LevelEvent {
    int PARTICLES_DESTROY_BLOCK = 2001;
}
