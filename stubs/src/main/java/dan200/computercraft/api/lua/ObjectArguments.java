// Stand-in for ComputerCraft's dan200.computercraft.api.lua.ObjectArguments.
package dan200.computercraft.api.lua;

import java.util.Arrays;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public final class ObjectArguments implements IArguments {
    private final List<Object> args;

    public ObjectArguments(Object... args) {
        this.args = Arrays.asList(args == null ? new Object[0] : args);
    }

    public ObjectArguments(List<Object> args) {
        this.args = args;
    }

    @Override
    public int count() {
        return args.size();
    }

    @Override
    @Nullable
    public Object get(int index) {
        return index >= 0 && index < args.size() ? args.get(index) : null;
    }
}
