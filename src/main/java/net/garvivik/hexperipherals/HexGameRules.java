package net.garvivik.hexperipherals;

import net.minecraft.world.level.GameRules;

/** Per-world powered-feature gate ({@code /gamerule hexperipheralsRequireEnergy}). */
public final class HexGameRules {
    /**
     * The rule is registered as a side effect of loading this class, with a default of true. It
     * only exists once something touches the class, which bootstrap() does.
     */
    public static final GameRules.Key<GameRules.BooleanValue> REQUIRE_ENERGY =
            GameRules.register(
                    "hexperipheralsRequireEnergy",
                    GameRules.Category.MISC,
                    GameRules.BooleanValue.create(true));

    private HexGameRules() {}

    /** Touches this class so the static rule is registered during mod construction. */
    public static void bootstrap() {}
}
