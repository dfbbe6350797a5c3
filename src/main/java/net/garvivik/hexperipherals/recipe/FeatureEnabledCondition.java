/*
 * A NeoForge resource condition whose codec reads one string field named feature; test ignores the
 * context it gets and asks HexFeatures whether that switch is on at the moment the condition is
 * evaluated.
 */
package net.garvivik.hexperipherals.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.garvivik.hexperipherals.HexFeatures;
import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Resource condition {@code hexperipherals:feature_enabled}: holds while the named
 * {@code [features]} switch is on. An unknown name never holds.
 */
public record FeatureEnabledCondition(String feature) implements ICondition {
    /**
     * Decodes an object such as {"feature": "bios"}; a missing or non-string feature field makes
     * decoding fail.
     */
    public static final MapCodec<FeatureEnabledCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.fieldOf("feature").forGetter(FeatureEnabledCondition::feature)
    ).apply(instance, FeatureEnabledCondition::new));

    @Override
    public boolean test(IContext context) {
        return HexFeatures.enabled(feature);
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
