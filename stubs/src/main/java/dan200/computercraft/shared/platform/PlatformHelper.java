// Stand-in for ComputerCraft's dan200.computercraft.shared.platform.PlatformHelper.
package dan200.computercraft.shared.platform;

import dan200.computercraft.shared.network.container.ComputerContainerData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuConstructor;

public class PlatformHelper {
    private static final PlatformHelper INSTANCE = new PlatformHelper();
    private int nextContainerId = 1;

    public static PlatformHelper get() {
        return INSTANCE;
    }

    /** Opens the menu on the player at once, as single player does (the data stays with the host). */
    public void openMenu(Player player, Component title, MenuConstructor menu, ComputerContainerData data) {
        player.containerMenu = menu.createMenu(nextContainerId++, player.getInventory(), player);
    }
}
