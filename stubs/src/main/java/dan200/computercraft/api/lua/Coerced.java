// Stand-in for ComputerCraft's dan200.computercraft.api.lua.Coerced.
package dan200.computercraft.api.lua;

public record Coerced<T>(T value) {
}
