/*
 * The ok and fail factories reject null, so results built through them hold exactly one of a value
 * or a TopologyError.
 */
package net.garvivik.hexperipherals.network;

import java.util.Objects;

public record TopologyResult<T>(T value, TopologyError error) {
    public static <T> TopologyResult<T> ok(T value) {
        return new TopologyResult<>(Objects.requireNonNull(value), null);
    }

    public static <T> TopologyResult<T> fail(TopologyError error) {
        return new TopologyResult<>(null, Objects.requireNonNull(error));
    }

    public boolean isOk() {
        return this.error == null;
    }

    /**
     * Throws IllegalStateException whose message is the error's enum name, for example NO_ENERGY.
     */
    public T orThrow() {
        if (this.error != null) {
            throw new IllegalStateException(this.error.name());
        }
        return this.value;
    }
}
