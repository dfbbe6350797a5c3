/*
 * Registers the mod's one menu type in the hexperipherals namespace through a DeferredRegister,
 * whose holders resolve only once that register is attached to the mod event bus.
 */
package net.garvivik.hexperipherals.registry;

import net.garvivik.hexperipherals.menu.HexHardwareMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu types. */
public final class HexMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "hexperipherals");

    /**
     * The client builds this menu from the extra data sent when it opens, through
     * HexHardwareMenu::fromNetwork, so the server must write exactly what that factory reads.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<HexHardwareMenu>> HARDWARE =
            MENUS.register("hardware", () -> IMenuTypeExtension.<HexHardwareMenu>create(HexHardwareMenu::fromNetwork));

    private HexMenuTypes() {}
}
