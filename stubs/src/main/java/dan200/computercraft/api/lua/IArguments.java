// Stand-in for ComputerCraft's dan200.computercraft.api.lua.IArguments.
package dan200.computercraft.api.lua;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import org.jetbrains.annotations.Nullable;

/**
 * Only count and get are abstract here, and ComputerCraft's drop and getAll are absent.
 */
public interface IArguments {
    int count();

    @Nullable
    Object get(int index);

    static LuaException badArgument(int index, String expected, @Nullable Object actual) {
        return new LuaException("bad argument #" + (index + 1) + " (" + expected + " expected, got " + typeName(actual) + ")");
    }

    static String typeName(@Nullable Object value) {
        if (value == null) return "nil";
        if (value instanceof String || value instanceof ByteBuffer) return "string";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Number) return "number";
        if (value instanceof Map) return "table";
        return "userdata";
    }

    default double getDouble(int index) throws LuaException {
        Object value = get(index);
        if (!(value instanceof Number number)) throw badArgument(index, "number", value);
        return number.doubleValue();
    }

    default long getLong(int index) throws LuaException {
        double value = getFiniteDouble(index);
        return (long) value;
    }

    default int getInt(int index) throws LuaException {
        return (int) getLong(index);
    }

    private double getFiniteDouble(int index) throws LuaException {
        double value = getDouble(index);
        if (!Double.isFinite(value)) throw new LuaException("bad argument #" + (index + 1) + " (number has no integer representation)");
        return value;
    }

    default boolean getBoolean(int index) throws LuaException {
        Object value = get(index);
        if (!(value instanceof Boolean bool)) throw badArgument(index, "boolean", value);
        return bool;
    }

    default String getString(int index) throws LuaException {
        Object value = get(index);
        if (value instanceof ByteBuffer buffer) return StandardCharsets.ISO_8859_1.decode(buffer.duplicate()).toString();
        if (!(value instanceof String string)) throw badArgument(index, "string", value);
        return string;
    }

    default ByteBuffer getBytes(int index) throws LuaException {
        Object value = get(index);
        if (value instanceof ByteBuffer buffer) return buffer.asReadOnlyBuffer();
        return ByteBuffer.wrap(getString(index).getBytes(StandardCharsets.ISO_8859_1)).asReadOnlyBuffer();
    }

    default <T extends Enum<T>> T getEnum(int index, Class<T> type) throws LuaException {
        String name = getString(index);
        for (T constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name)) return constant;
        }
        throw new LuaException("bad argument #" + (index + 1) + " (unknown option " + name.toLowerCase(Locale.ROOT) + ")");
    }

    default Map<?, ?> getTable(int index) throws LuaException {
        Object value = get(index);
        if (!(value instanceof Map<?, ?> map)) throw badArgument(index, "table", value);
        return map;
    }

    /**
     * ComputerCraft also offers overloads with a default value, such as optInt(index, def), and
     * these are absent here.
     */
    default Optional<Double> optDouble(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getDouble(index));
    }

    default Optional<Long> optLong(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getLong(index));
    }

    default Optional<Integer> optInt(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getInt(index));
    }

    default Optional<Boolean> optBoolean(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getBoolean(index));
    }

    default Optional<String> optString(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getString(index));
    }

    default Optional<ByteBuffer> optBytes(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getBytes(index));
    }

    default <T extends Enum<T>> Optional<T> optEnum(int index, Class<T> type) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getEnum(index, type));
    }

    default Optional<Map<?, ?>> optTable(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getTable(index));
    }
}
