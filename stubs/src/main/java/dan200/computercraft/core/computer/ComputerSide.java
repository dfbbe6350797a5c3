// Stand-in for ComputerCraft's dan200.computercraft.core.computer.ComputerSide.
package dan200.computercraft.core.computer;

public enum ComputerSide {
    BOTTOM("bottom"), TOP("top"), BACK("back"), FRONT("front"), RIGHT("right"), LEFT("left");

    private final String name;

    ComputerSide(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
