// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);
    private final int tickDelay;

    protected Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /**
     * Fixed per instance, ignoring level; abstract in Minecraft's Fluid.
     */
    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }
}
