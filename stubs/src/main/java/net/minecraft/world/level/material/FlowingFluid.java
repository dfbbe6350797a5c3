// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    protected FlowingFluid(int tickDelay) {
        super(tickDelay);
    }

    /**
     * Ignores falling and returns the default state.
     */
    public FluidState getSource(boolean falling) {
        return defaultFluidState();
    }
}
