/*
 * Adds the codec for the feature_enabled resource condition in the static block when the class
 * initialises, so conditional data can name that type; the register still needs attaching to the
 * mod event bus.
 */
package net.garvivik.hexperipherals.registry;

import com.mojang.serialization.MapCodec;

import net.garvivik.hexperipherals.recipe.FeatureEnabledCondition;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Conditional-resource codecs. */
public final class HexConditionCodecs {

    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_CODECS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "hexperipherals");

    static {
        CONDITION_CODECS.register("feature_enabled", () -> FeatureEnabledCondition.CODEC);
    }

    private HexConditionCodecs() {}
}
