// Stand-in for ComputerCraft's dan200.computercraft.client.gui.ComputerScreen: the computer's screen and its
// sidebar (the terminal is not drawn); the buttons act on the server's computer behind the open menu.
package dan200.computercraft.client.gui;

import java.util.function.Consumer;

import dan200.computercraft.client.gui.widgets.ComputerSidebar;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.computer.menu.ComputerMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ComputerScreen extends AbstractContainerScreen<ComputerMenuWithoutInventory> {
    public ComputerScreen(ComputerMenuWithoutInventory menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        ComputerSidebar.addButtons(() -> onServer(c -> {
            if (c.isOn()) c.shutdown();
            else c.turnOn();
        }), () -> onServer(c -> c.queueEvent("terminate")), leftPos - 17, topPos, this::addRenderableWidget);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    /** ComputerCraft's computer action message: the server acts on the computer of the player's menu, while it is this one. */
    private void onServer(Consumer<ServerComputer> action) {
        int id = menu.containerId;
        minecraft.getConnection().sendToServer(player -> {
            if (player.containerMenu.containerId == id && player.containerMenu instanceof ComputerMenu open && open.getComputer() != null) {
                action.accept(open.getComputer());
            }
        });
    }
}
