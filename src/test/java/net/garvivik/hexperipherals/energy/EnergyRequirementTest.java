/*
 * Checks how the energy requirement combines the mod config with the level game rule, first as
 * plain values and then read from a level and from the loaded config.
 */
package net.garvivik.hexperipherals.energy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.garvivik.hexperipherals.HexGameRules;
import net.garvivik.hexperipherals.HexPeripheralsConfig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class EnergyRequirementTest {
    @Test
    void configOffWinsAndTheRuleCanOnlyTurnItOff() {
        // Config off always means not required; with config on, a null rule means required, and
        // the rule can only turn it off.
        assertFalse(EnergyRequirement.isRequired(false, true));
        assertFalse(EnergyRequirement.isRequired(false, null));
        assertTrue(EnergyRequirement.isRequired(true, null));
        assertTrue(EnergyRequirement.isRequired(true, true));
        assertFalse(EnergyRequirement.isRequired(true, false));
    }

    @Test
    void levelGameRuleThenLoadedConfig() {
        // A bare anonymous Level with an empty players list, enough to hold game rules.
        Level level = new Level(Level.OVERWORLD, false) {
            public List<Player> players() {
                return List.of();
            }
        };
        assertTrue(EnergyRequirement.isRequired(level));
        // A null level falls back to the config default, which counts as required before the
        // config is loaded.
        assertTrue(EnergyRequirement.isRequired((Level) null));
        level.getGameRules().getRule(HexGameRules.REQUIRE_ENERGY).set(false, null);
        assertFalse(EnergyRequirement.isRequired(level));
        level.getGameRules().getRule(HexGameRules.REQUIRE_ENERGY).set(true, null);
        // The rule is set back to true first, so only the config decides; marking the spec loaded
        // makes the false value take effect, and it then wins both for a level and for null.
        HexPeripheralsConfig.REQUIRE_ENERGY.set(false);
        HexPeripheralsConfig.SPEC.setLoaded(true);
        assertFalse(EnergyRequirement.isRequired(level));
        assertFalse(EnergyRequirement.isRequired((Level) null));
    }
}
