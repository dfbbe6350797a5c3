// Stand-in for ComputerCraft's dan200.computercraft.api.lua.MethodResult.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

public final class MethodResult {
    private static final MethodResult EMPTY = new MethodResult(null, null, null);
    private final @Nullable Object[] result;
    private final @Nullable ILuaCallback callback;
    private final @Nullable String filter;

    private MethodResult(@Nullable Object[] result, @Nullable ILuaCallback callback, @Nullable String filter) {
        this.result = result;
        this.callback = callback;
        this.filter = filter;
    }

    public static MethodResult of() {
        return EMPTY;
    }

    public static MethodResult of(@Nullable Object value) {
        return new MethodResult(new Object[]{value}, null, null);
    }

    public static MethodResult of(@Nullable Object... values) {
        return values == null || values.length == 0 ? EMPTY : new MethodResult(values, null, null);
    }

    /** Waits for the next event named {@code filter} (any event when null), then resumes. */
    public static MethodResult pullEvent(@Nullable String filter, ILuaCallback callback) {
        // The callback is kept as given; ComputerCraft's pullEvent wraps it so that a terminate
        // event throws instead of resuming it.
        return new MethodResult(null, callback, filter);
    }

    @Nullable
    public Object[] getResult() {
        return result;
    }

    @Nullable
    public ILuaCallback getCallback() {
        return callback;
    }

    @Nullable
    public String getFilter() {
        return filter;
    }
}
