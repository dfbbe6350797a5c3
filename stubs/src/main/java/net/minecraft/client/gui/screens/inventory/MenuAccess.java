// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.MenuAccess.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Lacks Minecraft's getMenu method.
 */
public interface MenuAccess<T extends AbstractContainerMenu> {
}
