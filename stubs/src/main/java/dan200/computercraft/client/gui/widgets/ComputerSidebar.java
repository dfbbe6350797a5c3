// Stand-in for ComputerCraft's dan200.computercraft.client.gui.widgets.ComputerSidebar.
package dan200.computercraft.client.gui.widgets;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The computer screen's side buttons: the power button first, then terminate. */
public final class ComputerSidebar {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("computercraft", "textures/gui/buttons.png");

    private ComputerSidebar() {
    }

    public static void addButtons(Runnable togglePower, Runnable terminate, int x, int y, Consumer<AbstractWidget> add) {
        // The tooltip is always the turn-on one with no hint; ComputerCraft's power button shows a
        // turn-off message while the computer is on.
        add.accept(new DynamicImageButton(x, y, 12, 12, hovered -> TEXTURE, b -> togglePower.run(),
                () -> new DynamicImageButton.HintedMessage(Component.translatable("gui.computercraft.tooltip.turn_on"), null)));
        add.accept(new DynamicImageButton(x, y + 14, 12, 12, hovered -> TEXTURE, b -> terminate.run(),
                () -> new DynamicImageButton.HintedMessage(Component.translatable("gui.computercraft.tooltip.terminate"), null)));
    }
}
