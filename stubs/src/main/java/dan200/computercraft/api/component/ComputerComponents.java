// Stand-in for ComputerCraft's dan200.computercraft.api.component.ComputerComponents.
package dan200.computercraft.api.component;

import dan200.computercraft.shared.turtle.core.TurtleBrain;

public final class ComputerComponents {
    /**
     * Typed with TurtleBrain here, whereas ComputerCraft's is ITurtleAccess.
     */
    public static final ComputerComponent<TurtleBrain> TURTLE = ComputerComponent.create("computercraft", "turtle");

    private ComputerComponents() {
    }
}
