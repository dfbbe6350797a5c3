// Stand-in for ComputerCraft's dan200.computercraft.shared.platform.PlatformHelper.
package dan200.computercraft.shared.platform;

import dan200.computercraft.shared.network.container.ComputerContainerData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuConstructor;

public class PlatformHelper {
    private static final PlatformHelper INSTANCE = new PlatformHelper();

    public static PlatformHelper get() {
        return INSTANCE;
    }

    /** Opens the menu through the player, as the game does (the client's menu needs no extra data here). */
    public void openMenu(Player player, Component title, MenuConstructor menu, ComputerContainerData data) {
        player.openMenu(new SimpleMenuProvider(menu, title), buffer -> {});
    }
}
