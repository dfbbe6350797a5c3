// Stand-in for ComputerCraft's dan200.computercraft.api.component.ComputerComponent.
package dan200.computercraft.api.component;

public final class ComputerComponent<T> {
    private final String id;

    private ComputerComponent(String id) {
        this.id = id;
    }

    public static <C> ComputerComponent<C> create(String owner, String name) {
        return new ComputerComponent<>(owner + ":" + name);
    }

    @Override
    public String toString() {
        return "ComputerComponent(" + id + ")";
    }
}
