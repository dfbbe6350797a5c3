// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

/** Every combination of the owner's property values, one canonical state per combination. */
public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private StateDefinition(O owner, Map<String, Property<?>> properties,
            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(Map.of());
        // Properties are crossed in the order they were added, which fixes the order of states and
        // of any(); Minecraft sorts them by name first.
        for (Property<?> property : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> map = new LinkedHashMap<>(combo);
                    map.put(property, value);
                    next.add(map);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> values = java.util.Collections.unmodifiableMap(combo);
            S state = factory.apply(owner, values);
            states.add(state);
            byValues.put(values, state);
        }
    }

    public List<S> getPossibleStates() {
        return states;
    }

    public S any() {
        return states.getFirst();
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    /** Host helper: the canonical state holding exactly these values. */
    public S stateFor(Map<Property<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                // Only a repeated name is refused; Minecraft also rejects malformed names and
                // properties with fewer than two values.
                if (properties.containsKey(p.getName())) {
                    throw new IllegalArgumentException(owner + " has property " + p.getName() + " twice");
                }
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
