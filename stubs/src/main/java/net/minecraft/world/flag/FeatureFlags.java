// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags.
package net.minecraft.world.flag;

public final class FeatureFlags {
    /**
     * An empty set here, unlike Minecraft's, which holds the vanilla flag.
     */
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of();
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;

    private FeatureFlags() {
    }
}
