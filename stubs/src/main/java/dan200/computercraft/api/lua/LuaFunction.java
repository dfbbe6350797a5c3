// Stand-in for ComputerCraft's dan200.computercraft.api.lua.LuaFunction.
package dan200.computercraft.api.lua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    /** Lua names; the Java name when empty. */
    String[] value() default {};

    boolean mainThread() default false;
}
