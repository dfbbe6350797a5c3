/*
 * Builds the argument array for invoking a Java method reflectively from a ComputerCraft Lua call.
 * bind walks the method's parameters in order. Computer access, Lua context and the raw IArguments
 * are injected by type and use up no Lua position. Every other parameter takes the next Lua
 * argument, converted according to its declared type. Optional parameters take their element type
 * from the generic signature. Type mismatches surface as LuaException thrown by the IArguments
 * getters.
 */
package net.garvivik.hexperipherals.hardware;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IComputerAccess;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Optional;

final class LuaFunctionArguments {
    private LuaFunctionArguments() {}

    static Object[] bind(Method method, IComputerAccess computer, ILuaContext context, IArguments args) throws LuaException {
        Class<?>[] types = method.getParameterTypes();
        Type[] generic = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        // luaIndex advances only for parameters fed from Lua. For (IComputerAccess, String,
        // Optional<Integer>), the String reads Lua argument 0 and the Optional reads argument 1.
        int luaIndex = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == IComputerAccess.class) {
                values[i] = computer;
            } else if (type == ILuaContext.class) {
                values[i] = context;
            } else if (type == IArguments.class) {
                values[i] = args;
            } else if (type == Optional.class) {
                // generic[i] is needed here because the erased class array only says Optional, not
                // what it holds.
                values[i] = optional(generic[i], args, luaIndex++);
            } else {
                values[i] = required(type, args, luaIndex++);
            }
        }
        return values;
    }

    private static Object required(Class<?> type, IArguments args, int index) throws LuaException {
        if (type == int.class || type == Integer.class) return args.getInt(index);
        if (type == long.class || type == Long.class) return args.getLong(index);
        if (type == double.class || type == Double.class) return args.getDouble(index);
        // Float, byte and short have no getter of their own, so they are read as double or int and
        // then narrowed by the cast; 300 passed as a byte becomes 44.
        if (type == float.class || type == Float.class) return (float) args.getDouble(index);
        if (type == boolean.class || type == Boolean.class) return args.getBoolean(index);
        if (type == byte.class || type == Byte.class) return (byte) args.getInt(index);
        if (type == short.class || type == Short.class) return (short) args.getInt(index);
        if (type == String.class) return args.getString(index);
        if (type == Map.class) return args.getTable(index);
        if (type == ByteBuffer.class) return args.getBytes(index);
        // Enum parameters are resolved by the IArguments enum getter against the constants of the
        // declared type.
        if (type.isEnum()) return enumValue(type, args, index);

        // Any other type receives the Lua value unconverted.
        return args.get(index);
    }

    /**
     * The unchecked cast only satisfies getEnum's generic bound; required already checked that the
     * type is an enum.
     */
    private static <E extends Enum<E>> Object enumValue(Class<?> type, IArguments args, int index) throws LuaException {
        @SuppressWarnings("unchecked")
        Class<E> enumType = (Class<E>) type;
        return args.getEnum(index, enumType);
    }

    private static Object optional(Type generic, IArguments args, int index) throws LuaException {
        // Past the end of the Lua arguments the Optional is empty without consulting the getters,
        // so trailing optional parameters can simply be omitted.
        if (index >= args.count()) return Optional.empty();
        Class<?> inner = innerType(generic);
        if (inner == Integer.class || inner == int.class) return args.optInt(index);
        if (inner == Long.class || inner == long.class) return args.optLong(index);
        if (inner == Double.class || inner == double.class) return args.optDouble(index);
        // The narrower types map over the double or int Optional, so an absent value stays empty.
        if (inner == Float.class) return args.optDouble(index).map(Double::floatValue);
        if (inner == Byte.class) return args.optInt(index).map(Integer::byteValue);
        if (inner == Short.class) return args.optInt(index).map(Integer::shortValue);
        if (inner == Boolean.class || inner == boolean.class) return args.optBoolean(index);
        if (inner == String.class) return args.optString(index);
        if (inner == Map.class) return args.optTable(index);
        if (inner == ByteBuffer.class) return args.optBytes(index);
        if (inner.isEnum()) return optionalEnum(inner, args, index);
        // For unrecognised element types the raw value is wrapped, and a null value gives an empty
        // Optional.
        return index < args.count() ? Optional.ofNullable(args.get(index)) : Optional.empty();
    }

    private static <E extends Enum<E>> Object optionalEnum(Class<?> type, IArguments args, int index) throws LuaException {
        @SuppressWarnings("unchecked")
        Class<E> enumType = (Class<E>) type;
        return args.optEnum(index, enumType);
    }

    /**
     * Returns the first type argument only when it is a plain class. For Optional<List<String>> or
     * a raw Optional it returns Object, which sends optional down the raw-value fallback.
     */
    private static Class<?> innerType(Type generic) {
        if (generic instanceof ParameterizedType parameterized) {
            Type argument = parameterized.getActualTypeArguments()[0];
            if (argument instanceof Class<?> raw) return raw;
        }
        return Object.class;
    }
}
