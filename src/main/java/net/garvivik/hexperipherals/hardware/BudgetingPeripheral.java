/*
 * Wraps another peripheral, passing its type, attach, detach, target and equality straight
 * through, while metering each Lua call. A call first fails if the computer has more attached
 * peripherals than the profile's component cap. It then takes one call cost from the shared
 * CallBudget. If the budget is short, the call queues its own event and waits, retrying on every
 * resume until a refill lets it pay. Exposed names are the inner's dynamic methods first, then its
 * @LuaFunction methods, and the index into that combined list picks how invokeMethod dispatches.
 */
package net.garvivik.hexperipherals.hardware;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaCallback;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps every exposed peripheral and meters its method calls against the
 * computer's {@code callBudget}, and enforces the component cap.
 */
public final class BudgetingPeripheral implements IDynamicPeripheral {
    /**
     * This event name belongs to the budget wait alone, so the wait wakes on its own queued event
     * and not on the program's events.
     */
    private static final String BUDGET_EVENT = "hex_call_budget";

    private final IPeripheral inner;
    private final HardwareAccess access;
    /**
     * The names and methods lists are parallel, so index i in one matches index i in the other. A
     * null Method marks an entry served by the inner dynamic peripheral.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Method> methods = new ArrayList<>();

    public IPeripheral inner() {
        return inner;
    }

    public BudgetingPeripheral(IPeripheral inner, HardwareAccess access) {
        this.inner = inner;
        this.access = access;
        if (inner instanceof IDynamicPeripheral dynamic) {
            for (String name : dynamic.getMethodNames()) {
                names.add(name);
                methods.add(null);
            }
        }
        for (var method : inner.getClass().getMethods()) {
            // Skipping names already present means a dynamic method hides an annotated method of
            // the same name, and only the first annotated method found for a name is kept.
            if (method.getAnnotation(LuaFunction.class) != null && !names.contains(method.getName())) {
                names.add(method.getName());
                methods.add(method);
            }
        }
    }

    @Override
    public String getType() {
        return inner.getType();
    }

    @Override
    public Set<String> getAdditionalTypes() {
        return inner.getAdditionalTypes();
    }

    @Override
    public void attach(IComputerAccess computer) {
        inner.attach(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
        inner.detach(computer);
    }

    @Override
    public Object getTarget() {
        return inner.getTarget();
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        if (other instanceof BudgetingPeripheral wrapped) {
            // Both sides are unwrapped, so a wrapper equals another wrapper around the same inner,
            // or that inner itself.
            return inner.equals(wrapped.inner);
        }
        return inner.equals(other);
    }

    @Override
    public String[] getMethodNames() {
        return names.toArray(String[]::new);
    }

    @Override
    public MethodResult callMethod(IComputerAccess computer, ILuaContext context, int method, IArguments args) throws LuaException {
        var profile = access.profile();
        // A cap of zero or less disables the check. With a cap of 4 and 5 attached peripherals,
        // the call fails. This runs before the budget, so a rejected call spends nothing.
        if (profile.componentCap() > 0 && computer.getAvailablePeripherals().size() > profile.componentCap()) {
            throw new LuaException("too many components");
        }
        // tryConsume takes the cost only when it can be paid, so a failed attempt leaves the
        // budget as it was.
        if (!access.budget().tryConsume(HardwareSettings.callCost())) {
            return yieldUntilAffordable(computer, context, method, args);
        }
        return invokeMethod(computer, context, method, args);
    }

    private MethodResult yieldUntilAffordable(IComputerAccess computer, ILuaContext context, int method, IArguments args) {
        // Checks the budget again on each resume and yields once more if it is still short, so one
        // call can wait through several of its own events until a tick refills the budget.
        ILuaCallback retry = ignored -> {
            if (!access.budget().tryConsume(HardwareSettings.callCost())) {
                return yieldUntilAffordable(computer, context, method, args);
            }
            return invokeMethod(computer, context, method, args);
        };
        // The wait queues its own event and resumes on that one alone, so the call does not take
        // the next event of the program's and needs none to end.
        computer.queueEvent(BUDGET_EVENT);
        return MethodResult.pullEvent(BUDGET_EVENT, retry);
    }

    private MethodResult invokeMethod(IComputerAccess computer, ILuaContext context, int method, IArguments args) throws LuaException {
        // The position is looked up again by name in the inner's current list, so the call still
        // reaches the right method even if that list's order differs from the one captured at
        // construction.
        if (inner instanceof IDynamicPeripheral dynamic && method < names.size() && methods.get(method) == null) {
            return dynamic.callMethod(computer, context, dynamicIndex(names.get(method)), args);
        }
        var javaMethod = methods.get(method);
        // An index with no Java method and no dynamic inner returns no values rather than failing.
        if (javaMethod == null) {
            return MethodResult.of();
        }
        var meta = javaMethod.getAnnotation(LuaFunction.class);
        if (meta != null && meta.mainThread()) {
            // Methods flagged mainThread run through executeMainThreadTask, which takes an
            // Object[], so toArray flattens the result first.
            return context.executeMainThreadTask(() -> toArray(invoke(javaMethod, computer, context, args)));
        }
        var result = invoke(javaMethod, computer, context, args);
        // A method that already returns a MethodResult, such as one that yields, passes through as
        // is, and any other value is wrapped.
        return result instanceof MethodResult methodResult ? methodResult : MethodResult.of(result);
    }

    private int dynamicIndex(String name) throws LuaException {
        var dynamic = (IDynamicPeripheral) inner;
        var dynamicNames = dynamic.getMethodNames();
        for (int i = 0; i < dynamicNames.length; i++) {
            if (dynamicNames[i].equals(name)) {
                return i;
            }
        }
        // A name that has disappeared from the inner's list becomes a Lua error.
        throw new LuaException("No such method " + name);
    }

    private Object invoke(Method method, IComputerAccess computer, ILuaContext context, IArguments args) throws LuaException {
        try {
            return method.invoke(inner, LuaFunctionArguments.bind(method, computer, context, args));
        } catch (InvocationTargetException exception) {
            var cause = exception.getCause();
            // Rethrowing the inner LuaException keeps its original message for the script. Any
            // other cause is turned into a LuaException with the cause's message.
            if (cause instanceof LuaException lua) {
                throw lua;
            }
            throw new LuaException(cause == null ? exception.getMessage() : cause.getMessage());
        } catch (ReflectiveOperationException exception) {
            throw new LuaException(exception.getMessage());
        }
    }

    /**
     * Examples: null becomes an empty array, "x" becomes {"x"}, and a MethodResult with a null
     * result becomes an empty array.
     */
    private static Object[] toArray(Object result) {
        if (result instanceof MethodResult methodResult) {
            var values = methodResult.getResult();
            return values == null ? new Object[0] : values;
        }
        if (result instanceof Object[] values) {
            return values;
        }
        return result == null ? new Object[0] : new Object[]{result};
    }
}
