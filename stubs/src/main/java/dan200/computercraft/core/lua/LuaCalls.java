// Stand-in host helper for ComputerCraft's Lua-to-Java calls (there is no Lua VM in the stand-in host).
package dan200.computercraft.core.lua;

import dan200.computercraft.api.lua.Coerced;
import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaCallback;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ServerComputer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import org.jetbrains.annotations.Nullable;

/**
 * Calls a Lua-visible Java method by its Lua name, as ComputerCraft does for a Lua call: the
 * arguments arrive as IArguments and are bound to the method's parameters, a MethodResult is
 * unwrapped (a pending pullEvent callback is resumed with the awaited event), and a LuaException
 * from the method reaches the caller unchanged. Examples:
 * <pre>
 *   LuaCalls.api(computer, "hexsign", "hasCrypto");            // an API of a running computer
 *   LuaCalls.peripheral(computer, ComputerSide.LEFT, "send", "a", 1);
 * </pre>
 */
public final class LuaCalls {
    /** How many times a yielded call is resumed before giving up. */
    private static final int MAX_RESUMES = 16;

    /** Runs main-thread tasks at once: the stand-in host calls from the server thread. */
    public static final ILuaContext CONTEXT = task -> MethodResult.of(task.execute());

    private LuaCalls() {
    }

    /** Calls {@code api.function(args...)} on a computer that is on. */
    public static Object[] api(ServerComputer computer, String api, String function, Object... args) throws LuaException {
        ILuaAPI target = computer.getAPI(api);
        if (target == null) throw new LuaException("attempt to index global '" + api + "' (a nil value)");
        return call(target, computer.getSystem(), function, args);
    }

    /** Calls a method of the peripheral on {@code side} of a computer that is on. */
    public static Object[] peripheral(ServerComputer computer, ComputerSide side, String method, Object... args) throws LuaException {
        IPeripheral peripheral = computer.getPeripheral(side);
        IComputerAccess access = computer.getAccess(side);
        if (peripheral == null || access == null) throw new LuaException("No peripheral attached");
        return peripheral(access, peripheral, method, args);
    }

    /** Calls a peripheral method with the given computer access (dynamic peripherals by index). */
    public static Object[] peripheral(IComputerAccess access, IPeripheral peripheral, String method, Object... args) throws LuaException {
        return unwrap(invokePeripheral(access, peripheral, method, args));
    }

    /** Like {@link #peripheral(IComputerAccess, IPeripheral, String, Object...)} but the result is not unwrapped. */
    public static MethodResult invokePeripheral(IComputerAccess access, IPeripheral peripheral, String method, Object... args) throws LuaException {
        if (peripheral instanceof IDynamicPeripheral dynamic) {
            String[] names = dynamic.getMethodNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(method)) return dynamic.callMethod(access, CONTEXT, i, new ObjectArguments(args));
            }
            throw new LuaException("No such method " + method);
        }
        return invoke(peripheral, access, method, args);
    }

    /** Calls an @LuaFunction of {@code target} by Lua name and unwraps the result. */
    public static Object[] call(Object target, @Nullable IComputerAccess access, String name, Object... args) throws LuaException {
        return unwrap(invoke(target, access, name, args));
    }

    /** Calls an @LuaFunction of {@code target} by Lua name; the result as a MethodResult. */
    public static MethodResult invoke(Object target, @Nullable IComputerAccess access, String name, Object... args) throws LuaException {
        Method method = methods(target.getClass()).get(name);
        if (method == null) throw new LuaException("attempt to call field '" + name + "' (a nil value)");
        IArguments arguments = new ObjectArguments(args);
        Object result;
        try {
            result = method.invoke(target, bind(method, access, arguments));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LuaException lua) throw lua;
            LuaException wrapped = new LuaException("Java Exception Thrown: " + cause);
            wrapped.initCause(cause);
            throw wrapped;
        } catch (IllegalAccessException e) {
            throw new LuaException(e.toString());
        }
        if (result instanceof MethodResult methodResult) return methodResult;
        if (method.getReturnType() == void.class) return MethodResult.of();
        if (result instanceof Object[] values) return MethodResult.of(values);
        return MethodResult.of(result);
    }

    /** Lua name to method, for every public @LuaFunction of the class. */
    public static Map<String, Method> methods(Class<?> type) {
        Map<String, Method> out = new LinkedHashMap<>();
        for (Method method : type.getMethods()) {
            LuaFunction function = method.getAnnotation(LuaFunction.class);
            if (function == null) continue;
            method.setAccessible(true);
            if (function.value().length == 0) out.put(method.getName(), method);
            for (String name : function.value()) out.put(name, method);
        }
        return out;
    }

    /** The values Lua receives; a pullEvent callback is resumed with an event named as its filter. */
    public static Object[] unwrap(MethodResult result) throws LuaException {
        for (int i = 0; i <= MAX_RESUMES; i++) {
            ILuaCallback callback = result.getCallback();
            if (callback == null) {
                Object[] values = result.getResult();
                return values == null ? new Object[0] : values;
            }
            String filter = result.getFilter();
            result = callback.resume(new Object[]{filter == null ? "" : filter});
        }
        throw new LuaException("Still yielding after " + MAX_RESUMES + " resumes");
    }

    private static Object[] bind(Method method, @Nullable IComputerAccess access, IArguments args) throws LuaException {
        Class<?>[] types = method.getParameterTypes();
        Type[] generic = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        int index = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == IArguments.class) {
                values[i] = args;
            } else if (type == ILuaContext.class) {
                values[i] = CONTEXT;
            } else if (IComputerAccess.class.isAssignableFrom(type)) {
                values[i] = access;
            } else if (type == Coerced.class) {
                values[i] = new Coerced<>(args.getBytes(index++));
            } else if (type == Optional.class) {
                int at = index++;
                Class<?> inner = generic[i] instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> c ? c : Object.class;
                values[i] = args.get(at) == null ? Optional.empty() : Optional.of(argument(inner, args, at));
            } else {
                values[i] = argument(type, args, index++);
            }
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object argument(Class<?> type, IArguments args, int index) throws LuaException {
        if (type == int.class || type == Integer.class) return args.getInt(index);
        if (type == long.class || type == Long.class) return args.getLong(index);
        if (type == double.class || type == Double.class) return args.getDouble(index);
        if (type == float.class || type == Float.class) return (float) args.getDouble(index);
        if (type == boolean.class || type == Boolean.class) return args.getBoolean(index);
        if (type == String.class) return args.getString(index);
        if (type == ByteBuffer.class) return args.getBytes(index);
        if (Map.class.isAssignableFrom(type)) return args.getTable(index);
        if (type.isEnum()) return args.getEnum(index, (Class) type);
        Object value = args.get(index);
        if (value != null && !type.isInstance(value)) throw IArguments.badArgument(index, type.getSimpleName(), value);
        return value;
    }

}
