/*
 * Checks HexFeatures' switch lookup both directly and through FeatureEnabledCondition: every known
 * name reads on while the spec is unloaded, even one set to false, the stored values take effect
 * once the spec is marked loaded, and unknown names are off.
 */
package net.garvivik.hexperipherals;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.garvivik.hexperipherals.recipe.FeatureEnabledCondition;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.junit.jupiter.api.Test;

/** No loader here: the COMMON spec stays unloaded until a test marks it loaded. */
class HexFeaturesTest {
    private static final List<String> NAMES = List.of("networkExchange", "bios", "notes", "http", "cameras", "createCompat");

    @Test
    void switchesReadOnUntilTheSpecLoadsThenTheirValues() {
        // The value is stored now but not yet read, as the spec is still unloaded.
        HexFeatures.BIOS.set(false);
        assertTrue(NAMES.stream().allMatch(HexFeatures::enabled));
        assertTrue(HexFeatures.bios() && new FeatureEnabledCondition("bios").test(ICondition.IContext.EMPTY));
        // Marks the spec loaded without any config file, so the switches now return their stored
        // values.
        HexFeatures.SPEC.setLoaded(true);
        assertFalse(HexFeatures.bios() || HexFeatures.enabled("bios"));
        assertFalse(new FeatureEnabledCondition("bios").test(ICondition.IContext.EMPTY));
        // notes was left untouched, so it still reads on after loading.
        assertTrue(HexFeatures.enabled("notes"));
    }

    @Test
    void unknownNamesAreOffEvenBeforeLoad() {
        // Lookup is case-sensitive and takes only bare switch names, not dotted paths.
        assertFalse(HexFeatures.enabled("Bios"));
        assertFalse(HexFeatures.enabled("features.bios"));
        assertFalse(new FeatureEnabledCondition("scanner").test(ICondition.IContext.EMPTY));
    }
}
